/*
 * Signs the user in with email and password, then chooses which group screen to open. loginByEmail
 * checks the inputs and posts the login. On success it clears the MMKV cache, stores the returned
 * profile and token in preferences, adds the token as a global request header, and then calls
 * getGroupList. getGroupList fetches the user's groups and opens GroupMainActivity for a
 * remembered or first group. It opens GroupGuideActivity when there are no groups or the request
 * fails. The login's onEnd dismisses the loading popup, and getGroupList's onEnd dismisses the
 * same reference again.
 */
package com.dl.schedule.activity.email;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.HttpCacheManager;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.http.api.LoginApi;
import com.dl.schedule.widget.ClearEditText;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import okhttp3.Call;

public class LoginByEmailActivity extends BaseActivity {

    /**
     * Only the two input boxes feed loginByEmail; the two text views just open other screens.
     */
    private ClearEditText etEmail,etPassword;
    private TextView tvEmailRegister,tvForgot;
    private Button btnLogin;

    private BasePopupView loadView;

    @Override
    protected void initView() {
        setTitle("邮箱登录");

        etEmail = (ClearEditText) findViewById(R.id.et_email);
        etPassword = (ClearEditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvForgot = (TextView) findViewById(R.id.tv_forgot);
        tvEmailRegister = (TextView) findViewById(R.id.tv_email_register);

        tvEmailRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Registration opens as a separate screen without finishing this one, so back
                    // returns here.
                    ActivityUtils.startActivity(RegisterByEmailActivity.class);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByEmail(etEmail.getEditableText().toString(),etPassword.getEditableText().toString());
            }
        });

        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(PWDFindActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_email;
    }

    /**
     * Checks only that both inputs are non-empty, showing a toast and returning at the first empty
     * one, before the popup appears and the login is posted.
     */
    private void loginByEmail(String email, String password){
        if(StringUtils.isEmpty(email)){
            ToastUtils.show("请输入邮箱");
            return;
        }
        if(StringUtils.isEmpty(password)){
            ToastUtils.show("请输入密码");
            return;
        }
        loadView = new XPopup.Builder(getActivityContext())
                .asLoading().show();

        // The address goes both as email and as identifier, and the login type marks this as an
        // email login.
        EasyHttp.post(this)
                .api(new LoginApi()
                        .setEmail(email)
                        .setLogin_type(LoginApi.LOGIN_EMAIL)
                        .setIdentifier(email)
                        .setPwd(password)
                ).request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {

            @Override
            public void onSucceed(BaseResponse<UserInfoBean> result) {
                // Unlike the other callbacks in these screens, this one skips super.onSucceed and
                // toasts the server message itself.
                ToastUtils.show(result.getMessage());
                //缓存的登陆信息全部删除
                HttpCacheManager.getMmkv().clearAll();
                // Every profile field is copied into preferences for other screens to read; for
                // example, BindEmailActivity takes user_id from here.
                SPStaticUtils.put("token", result.getData().getToken());
                SPStaticUtils.put("user_id", result.getData().getUserId());
                SPStaticUtils.put("user_no", result.getData().getUserNo());
                SPStaticUtils.put("nick_name", result.getData().getNickName());
                SPStaticUtils.put("mobile", result.getData().getMobile());
                SPStaticUtils.put("email", result.getData().getEmail());
                SPStaticUtils.put("user_type", result.getData().getUserType());
                SPStaticUtils.put("register_date", result.getData().getRegisterDate());
                // Total days and VIP usable days are unboxed with intValue() and saved as int
                // preferences.
                SPStaticUtils.put("total_days", result.getData().getTotalDays().intValue());
                SPStaticUtils.put("avatar", result.getData().getAvatar());
                SPStaticUtils.put("vip_end_date", result.getData().getVipEndDate());
                SPStaticUtils.put("vip_usable_days", result.getData().getVipUsableDays().intValue());
                SPStaticUtils.put("is_bind_mobile",result.getData().getIs_bind_mobile());
                SPStaticUtils.put("is_bind_email",result.getData().getIs_bind_email());
                SPStaticUtils.put("is_bind_wechart",result.getData().getIs_bind_wechart());
                SPStaticUtils.put("account", result.getData().getAccount());
                SPStaticUtils.put("is_bind_account_pwd",result.getData().getIs_bind_account_pwd());
                SPStaticUtils.put("current_login_type",result.getData().getCurrent_login_type());
                // Adding the token as a global header makes later EasyHttp requests carry it, so
                // it must come before getGroupList sends its request below.
                EasyConfig.getInstance().addHeader("__requestverificationtoken", result.getData().getToken());
                // isLogin is set only after every profile value has been stored.
                SPStaticUtils.put("isLogin", true);

                // Posts the login tag with true to bus subscribers.
                BusUtils.post("login",true);

                // The result is set before navigation starts, so a caller waiting on this screen
                // sees RESULT_OK whichever screen getGroupList opens.
                setResult(RESULT_OK);
                getGroupList();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                if (loadView != null){
                    loadView.dismiss();
                }
            }
        });

    }

    /**
     * Picks the next screen from the user's groups. A failed request, success=false, null data or
     * an empty list all lead to the guide screen. Otherwise a team_id kept in preferences takes
     * priority, and only when none is kept does the first group in the list become current.
     */
    private void getGroupList() {
        EasyHttp.get(this).api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        if (result.getSuccess()){
                            // Null data and an empty list are checked separately but end the same
                            // way: guide screen, then finish.
                            if (result.getData() == null){
                                ActivityUtils.startActivity(GroupGuideActivity.class);
                                finish();
                                return;
                            }
                            if (result.getData().size() == 0){
                                ActivityUtils.startActivity(GroupGuideActivity.class);
                                finish();
                                return;
                            }
                            // is_admin falls back to true when the flag was never saved.
                            if (SPStaticUtils.contains("team_id")){
                                Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                                intent.putExtra("team_id",SPStaticUtils.getString("team_id"));
                                intent.putExtra("is_admin",SPStaticUtils.getBoolean("is_admin",true));
                                SPStaticUtils.put("group_mode", true);
                                startActivity(intent);
                                // Clears the earlier screens and then closes this one, so back
                                // navigation doesn't return to the login flow.
                                ActivityUtils.finishAllActivitiesExceptNewest();
                                finish();
                                return;
                            }
                            // With no kept team, the first group becomes current. Its id, admin
                            // flag, name and QR code are saved; the flag is true only when
                            // getIs_admin() returns 1, so 0 or 2 is saved as false.
                            Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                            intent.putExtra("team_id",result.getData().get(0).getTeamId());
                            intent.putExtra("is_admin",result.getData().get(0).getIs_admin() == 1);
                            SPStaticUtils.put("team_id",result.getData().get(0).getTeamId());
                            SPStaticUtils.put("is_admin",result.getData().get(0).getIs_admin() == 1);
                            SPStaticUtils.put("team_name",result.getData().get(0).getTeamName());
                            SPStaticUtils.put("qr_code",result.getData().get(0).getTeamQcode());
                            SPStaticUtils.put("group_mode", true);
                            startActivity(intent);
                            ActivityUtils.finishAllActivitiesExceptNewest();
                            finish();
                        }else {
                            ActivityUtils.startActivity(GroupGuideActivity.class);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed request also falls back to the guide screen, and this override
                        // does not call super.onFail.
                        ActivityUtils.startActivity(GroupGuideActivity.class);
                        finish();
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // This request creates no popup of its own, so loadView still refers to
                        // the one made for the login.
                        if (loadView != null){
                            loadView.dismiss();
                        }
                    }
                });
    }
}
