/*
 * Shows a permission explanation panel over the requesting fragment while the picture selector
 * asks for a permission, and takes it down on dismiss, using PermissionDescription for both steps.
 * It uses the same fixed title and text resources as CameraPermissionDescription, so the two
 * produce identical panels.
 */
package com.dl.schedule.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dl.schedule.R;
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener;

public class RestorePermissionDescription implements OnPermissionDescriptionListener {

    @Override
    public void onPermissionDescription(Fragment fragment, String[] permissionArray) {
        View fragmentRootView = fragment.requireView();
        // A root that is not a ViewGroup cannot take a child, so nothing is shown in that case.
        if (fragmentRootView instanceof ViewGroup){
            addPermissionDescription((ViewGroup) fragmentRootView, permissionArray);
        }
    }

    @Override
    public void onDismiss(Fragment fragment) {
        // Cast without a check; the root must be a ViewGroup when dismissing.
        ViewGroup fragmentRootView = (ViewGroup) fragment.requireView();
        removePermissionDescription(fragmentRootView);
    }

    private void removePermissionDescription(ViewGroup fragmentRootView) {
        PermissionDescription.removePermissionDescription(fragmentRootView);
    }

    private void addPermissionDescription(ViewGroup fragmentRootView, String[] permissionArray) {
        PermissionDescription.addPermissionDescription(
                fragmentRootView,
                R.string.permission_desc_xctitle,
                R.string.permission_desc_xc_xiufu

        );
    }

}
