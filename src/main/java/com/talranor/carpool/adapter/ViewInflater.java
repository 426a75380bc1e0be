/*
 * Inflates a layout without attaching it to parent and stores a holder built by the given
 * HolderFactory in the view's tag.
 */
package com.talranor.carpool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewInflater {

    public static View inflateWithHolder(int id, LayoutInflater mInflater, ViewGroup parent, HolderFactory factory) {
        View view = mInflater.inflate(id, parent, false);
        view.setTag(factory.createHolder(view));
        return view;
    }
}
