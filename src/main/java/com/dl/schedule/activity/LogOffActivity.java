/*
 * Handles account deactivation on the device. The commit button opens a confirmation dialog, and
 * logoff runs only when that dialog reports success. logoff deletes the stored user and session
 * values and removes a header from the global request configuration. It then starts the login
 * screen and closes the other activities. Everything shown here happens locally and makes no
 * network request.
 */
package com.dl.schedule.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.widget.LogOffConfirmDialog;
import com.hjq.http.EasyConfig;
import com.lxj.xpopup.XPopup;

public class LogOffActivity extends BaseActivity {

    private ConstraintLayout constraintLayout;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private Button btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logoff;
    }

    @Override
    protected void initView() {
        setTitle("账户注销");
        constraintLayout = findViewById(R.id.constraintLayout);
        textView4 = findViewById(R.id.textView4);
        textView5 = findViewById(R.id.textView5);
        textView6 = findViewById(R.id.textView6);
        btnCommit = findViewById(R.id.btn_commit);

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog owns the confirmation step; logoff is reached only through its
                // OnSuccess callback, never directly from the button.
                new XPopup.Builder(getActivityContext())
                        .asCustom(new LogOffConfirmDialog(getActivityContext(), new LogOffConfirmDialog.OnLogOffListener() {
                            @Override
                            public void OnSuccess() {
                                logoff();
                            }
                        }))
                        .show();
            }
        });
    }

    private void logoff() {
        // Clears every stored profile, membership and team value for the account from shared
        // preferences.
        SPStaticUtils.remove("token");
        SPStaticUtils.remove("user_id");
        SPStaticUtils.remove("user_no");
        SPStaticUtils.remove("nick_name");
        SPStaticUtils.remove("mobile");
        SPStaticUtils.remove("email");
        SPStaticUtils.remove("user_type");
        SPStaticUtils.remove("register_date");
        SPStaticUtils.remove("total_days");
        SPStaticUtils.remove("avatar");
        SPStaticUtils.remove("vip_end_date");
        SPStaticUtils.remove("vip_usable_days");
        SPStaticUtils.remove("group_mode");
        SPStaticUtils.remove("team_id");
        SPStaticUtils.remove("team_name");
        SPStaticUtils.remove("qr_code");
        // is_admin and isLogin are written as false rather than removed, so any later read finds
        // an explicit logged-out state.
        SPStaticUtils.put("is_admin", false);
        SPStaticUtils.remove("isVisitor");
        SPStaticUtils.put("isLogin", false);

        // Removes this header from the shared EasyHttp configuration, so requests sent after
        // logoff no longer carry it.
        EasyConfig.getInstance().removeHeader("__requestverificationtoken");

        // Starts the login screen first and then finishes every other activity, so the login
        // screen is left as the only one on the stack.
        ActivityUtils.startActivity(LoginActivity.class);
        ActivityUtils.finishAllActivitiesExceptNewest();
        finish();
    }

    @Override
    protected void initData() {

    }
}
