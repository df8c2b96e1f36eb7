/*
 * Hooks into the permission library's request lifecycle to float an explanation dialog near the
 * top of the screen while the permission request is in progress. launchPermissionRequest runs the
 * default handling, then shows at most one dialog chosen from the requested permissions.
 * finishPermissionRequest runs the default handling and dismisses the dialog kept in mDescDialog.
 * The same interceptor instance must receive both calls for the dismiss to reach the dialog.
 */
package com.dl.schedule.utils;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;
import com.dl.schedule.R;
import com.dl.schedule.widget.PermissionDescDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.Permission;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.List;

public class PermissionInterceptor implements OnPermissionInterceptor {

    /** 权限说明对话框 */
    private BasePopupView mDescDialog;

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        OnPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);

        //根据申请的权限显示对应的说明
        if (allPermissions.contains(Permission.CAMERA)){
            // Checks run in the order camera, storage, calendar, so a request for both
            // WRITE_EXTERNAL_STORAGE and CAMERA shows only the camera text; offsetY is the status
            // bar height plus 10, which places the dialog just below the status bar.
            mDescDialog = new XPopup.Builder(activity)
                    .offsetY(BarUtils.getStatusBarHeight() + 10)
                    .asCustom(new PermissionDescDialog(activity, "相机权限说明",activity.getString(R.string.permission_desc_xc_scan))).show();
        } else if (allPermissions.contains(Permission.WRITE_EXTERNAL_STORAGE)){
            mDescDialog = new XPopup.Builder(activity)
                    .offsetY(BarUtils.getStatusBarHeight() + 10)
                    .asCustom(new PermissionDescDialog(activity, "存储权限说明",activity.getString(R.string.permission_desc_cc))).show();
        } else if (allPermissions.contains(Permission.WRITE_CALENDAR)){
            mDescDialog = new XPopup.Builder(activity)
                    .offsetY(BarUtils.getStatusBarHeight() + 10)
                    .asCustom(new PermissionDescDialog(activity, "日历权限说明", activity.getString(R.string.permission_desc_rl))).show();
        }
    }

    @Override
    public void finishPermissionRequest(Activity activity, List<String> allPermissions, boolean skipRequest, OnPermissionCallback callback) {
        OnPermissionInterceptor.super.finishPermissionRequest(activity, allPermissions, skipRequest, callback);

        //关闭权限说明对话框
        if (mDescDialog != null) {
            // The field is not cleared after dismissing, so it keeps pointing at the last shown
            // dialog until another replaces it.
            mDescDialog.dismiss();
        }
    }
}
