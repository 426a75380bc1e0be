/*
 * Builds a RowHolder from a freshly inflated row view.
 */
package com.talranor.carpool.adapter;

import android.view.View;

public interface HolderFactory
{
    RowHolder createHolder(View view);
}
