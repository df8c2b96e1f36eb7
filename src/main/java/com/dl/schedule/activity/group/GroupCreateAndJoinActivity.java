/*
 * Full-screen entry page offering three ways into a team: create one, search for one, or scan a
 * team QR code. The default title bar is hidden and replaced by a back icon over a transparent
 * status bar. The scan option opens the scanner only once camera permission is held, asking for it
 * first if needed.
 */
package com.dl.schedule.activity.group;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupSearchAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.utils.PermissionInterceptor;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class GroupCreateAndJoinActivity extends BaseActivity {

    private ImageView ivBack;

    private TextView ivTitle;

    private LinearLayout llGroupCreate;

    private LinearLayout llGroupSearch;

    private LinearLayout llGroupScan;

    private GroupSearchAdapter searchAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create_join_v2;
    }

    @Override
    protected void initView() {
        hideTitleBar();

        ivBack = findViewById(R.id.iv_back);
        ivTitle = findViewById(R.id.iv_title);

        llGroupCreate = findViewById(R.id.ll_group_create);

        llGroupSearch = findViewById(R.id.ll_group_search);

        llGroupScan = findViewById(R.id.ll_group_scan);

        // titleBar(ivBack) pads the back icon below the transparent status bar. Auto dark mode
        // switches the status bar icons according to the screen's colour.
        ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .autoDarkModeEnable(true, 0.2f)
                .transparentStatusBar()
                .titleBar(ivBack)
                .init();



        llGroupScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the permission is already granted, the scanner opens at once with no request
                // dialog.
                if (XXPermissions.isGranted(getActivityContext(), Manifest.permission.CAMERA)) {
                    ActivityUtils.startActivity(ScanCodeActivity.class);
                } else {
                    // The request goes through PermissionInterceptor, and the scanner opens only
                    // from onGranted.
                    XXPermissions.with(getActivityContext())
                            // 申请单个权限
                            .permission(Manifest.permission.CAMERA)
                            // 设置权限请求拦截器
                            .interceptor(new PermissionInterceptor())
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {

                                    ActivityUtils.startActivity(ScanCodeActivity.class);

                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // On denial nothing opens, and the user can tap scan again to
                                    // retry.
                                    ToastUtils.show("您拒绝了权限，无法使用！");
                                }
                            });
                }

            }
        });
        llGroupCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both create and search start their screens without extras, so those screens see
                // their default type of 0.
                ActivityUtils.startActivity(GroupCreateActivity.class);
            }
        });

        llGroupSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(GroupJoinActivity.class);

            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

    }

    @Override
    protected void initData() {

    }

}
