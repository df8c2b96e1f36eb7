/*
 * Picture-selector permission hook that lays an explanatory title and text over the requesting
 * fragment's root view while a permission request is pending, and removes it when the request is
 * dismissed. Both callbacks hand off to PermissionDescription, which finds the overlay again by a
 * fixed tag, so adding and removing must target the same root.
 */
package com.dl.schedule.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dl.schedule.R;
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener;

public class CameraPermissionDescription implements OnPermissionDescriptionListener {

    @Override
    public void onPermissionDescription(Fragment fragment, String[] permissionArray) {
        View fragmentRootView = fragment.requireView();
        // Only a ViewGroup can host the added view, so other roots get no description.
        if (fragmentRootView instanceof ViewGroup){
            addPermissionDescription((ViewGroup) fragmentRootView, permissionArray);
        }
    }

    @Override
    public void onDismiss(Fragment fragment) {
        // Unlike onPermissionDescription this casts without checking, so the root is expected to
        // be a ViewGroup here.
        ViewGroup fragmentRootView = (ViewGroup) fragment.requireView();
        removePermissionDescription(fragmentRootView);
    }

    private void removePermissionDescription(ViewGroup fragmentRootView) {
        PermissionDescription.removePermissionDescription(fragmentRootView);
    }

    private void addPermissionDescription(ViewGroup fragmentRootView, String[] permissionArray) {
        // The same two fixed string resources are shown whatever permissions are requested.
        PermissionDescription.addPermissionDescription(
                fragmentRootView,
                R.string.permission_desc_xctitle,
                R.string.permission_desc_xc_xiufu

        );
    }

}
