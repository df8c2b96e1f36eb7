/*
 * Shows an account-management screen with two setting rows. One row asks for confirmation and then
 * logs out; the other opens LogOffActivity. Logging out clears the stored session keys, resets the
 * group, admin and login flags, and drops the verification header from the shared HTTP config. It
 * then posts a "login" false event on the bus, closes UserInfoActivity if it is on the back stack,
 * and finishes this screen.
 */
package com.dl.schedule.activity;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.SettingBar;
import com.hjq.http.EasyConfig;
import com.lxj.xpopup.XPopup;

public class AccountManageActivity extends BaseActivity {
    private SettingBar sbLoginOut;
    private SettingBar sbLoginOff;

    protected void initData() {
    }

    protected void initView() {
        setTitle("账户管理");
        sbLoginOut = findViewById(R.id.sb_login_out);
        sbLoginOff = findViewById(R.id.sb_login_off);
        sbLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logOut runs only from the dialog's confirm callback, and autoDismiss closes the
                // popup either way, so cancelling leaves the session as it is.
                new XPopup.Builder(getActivityContext()).autoDismiss(true)
                        .asCustom(new ConfirmDialog(getActivityContext(), "提示", "确定要退出登录吗？", "确定退出", "取消", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void OnConfirm(View myView) {
                                logOut();
                            }
                        })).show();
            }
        });

        sbLoginOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(LogOffActivity.class);
            }
        });
    }

    private void logOut() {
        // selected_data_id is removed along with the token, so FormExportActivity falls back to
        // the stored user_id the next time it reads it.
        SPStaticUtils.remove("token");
        SPStaticUtils.remove("selected_data_id");
        SPStaticUtils.remove("user_id");
        SPStaticUtils.put("isGroup", false);
        SPStaticUtils.put("isAdmin", false);
        SPStaticUtils.put("isLogin", false);
        // Once the header is removed from the shared EasyConfig, later requests carry no
        // verification token; the "login" false event lets subscribers switch to their logged-out
        // state.
        EasyConfig.getInstance().removeHeader("__requestverificationtoken");
        BusUtils.post("login", false);
        // UserInfoActivity is finished only when it is on the stack, so the user is not returned
        // to the profile screen after logging out.
        if (ActivityUtils.isActivityExistsInStack(UserInfoActivity.class)) {
            ActivityUtils.finishActivity(UserInfoActivity.class);
        }
        finish();
    }

    protected int getLayoutId() {
        return R.layout.activity_account_manage;
    }
}
