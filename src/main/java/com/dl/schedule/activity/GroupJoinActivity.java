/*
 * Joins a team in one of two ways. The user can type an invite code and tap the title bar's join
 * action. Or they can open ScanCodeActivity, once camera permission is granted. Joining posts the
 * code with the stored user_id through JoinGroupApi. On success it shows a toast, posts
 * "group_change" on the bus and closes the screen.
 */
package com.dl.schedule.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.JoinGroupApi;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class GroupJoinActivity extends BaseActivity {

    private EditText edGroupCode;
    private ImageView ivScan;
    private TextView tvTitleTips;

    protected void initData() {

    }

    protected void initView() {
        setTitle("加入团队");
        tvTitleTips = findViewById(R.id.tv_title_tips);
        edGroupCode = findViewById(R.id.ed_group_code);
        ivScan = findViewById(R.id.iv_scan);
        setRightTitle("加入");
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // isEmpty rejects only a null or zero-length code; otherwise the text is sent
                // exactly as typed.
                if (StringUtils.isEmpty(edGroupCode.getText().toString())) {
                    ToastUtils.show("请输入团队邀请码");
                } else {
                    joinGroup(edGroupCode.getText().toString());
                }
            }
        });
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When camera access is already granted the scanner opens at once; otherwise
                // XXPermissions asks first, and the scanner opens from onGranted.
                if (XXPermissions.isGranted(getActivityContext(), Permission.CAMERA)) {
                    ActivityUtils.startActivity(ScanCodeActivity.class);
                } else {
                    XXPermissions.with(getActivityContext())
                            .permission(Permission.CAMERA)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // Only the camera permission was requested, so the scanner
                                    // opens here without checking the all flag.
                                    ActivityUtils.startActivity(ScanCodeActivity.class);
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // A denial only shows a toast; the user can still type the
                                    // code by hand.
                                    ToastUtils.show("您拒绝了权限，无法使用！");
                                }
                            });
                }
            }
        });
    }

    private void joinGroup(String code) {
        // user_id is read from preferences at call time; it is the same key AccountManageActivity
        // removes on logout.
        EasyHttp.post(this).api(new JoinGroupApi().setTeam_code(code).setUser_id(SPStaticUtils.getString("user_id"))).request(new HttpCallback<BaseResponse<Object>>(this) {
            // Success shows a toast, posts the same "group_change" tag that GroupCreateActivity
            // uses, and closes the screen; failures go to the base HttpCallback handling.
            public void onSucceed(BaseResponse<Object> result) {
                ToastUtils.show("加入成功");
                BusUtils.post("group_change");
                finish();
            }

            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.activity_groupjoin;
    }
}
