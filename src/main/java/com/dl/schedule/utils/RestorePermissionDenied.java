/*
 * Picture-selector denial handler that explains, in a reminder dialog, which permission is missing
 * and offers to open the app's settings page. Its button sends the fragment to settings with the
 * original requestCode, so the result comes back to that fragment under the same code.
 */
package com.dl.schedule.utils;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.dialog.RemindDialog;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionDeniedListener;
import com.luck.picture.lib.permissions.PermissionConfig;
import com.luck.picture.lib.permissions.PermissionUtil;

public class RestorePermissionDenied implements OnPermissionDeniedListener {
    @Override
    public void onDenied(Fragment fragment, String[] permissionArray, int requestCode, OnCallbackListener<Boolean> call) {
        String message;
        // Only the first entry decides the message, so permissionArray must not be empty; camera
        // and audio get their own texts, and any other permission gets the storage text.
        if (TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])) {
            message ="缺少相机权限\n可能会导致不能使用摄像头功能";
        } else if (TextUtils.equals(permissionArray[0], "android.permission.RECORD_AUDIO")) {
            message ="缺少录音权限\n访问您设备上的音频、媒体内容和文件";
        } else {
            message ="缺少存储权限\n访问您设备上的照片、媒体内容和文件";
        }

        RemindDialog dialog = RemindDialog.buildDialog(fragment.getContext(), message);
        dialog.setButtonText("去设置");
        // ARGB color values for the button text and the body text.
        dialog.setButtonTextColor(0xff7D7DFF);
        dialog.setContentTextColor(0xff333333);
        dialog.setOnDialogClickListener(new RemindDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtil.goIntentSetting(fragment, requestCode);
                // Dismissed right after settings is launched, so the dialog is gone when the user
                // returns.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
