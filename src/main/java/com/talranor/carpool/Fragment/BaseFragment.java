/*
 * Fragment base class that adds a public tag field defaulting to "TAG".
 */
package com.talranor.carpool.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment
{
    public String tag = "TAG";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The support Fragment default returns null here, so subclasses must inflate their own
        // view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
