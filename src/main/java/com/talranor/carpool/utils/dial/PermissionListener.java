/*
 * Callback for the two outcomes of PermissionRationaleDialog, each receiving a permission string.
 */
package com.talranor.carpool.utils.dial;

public interface PermissionListener {
    public void onGranted(String permission);

    public void onDenied(String permission);
}
