/*
 * Shows and edits the signed-in user's profile: it fetches user info from the server, caches the
 * returned fields in static shared preferences, then labels and wires the WeChat, phone, email and
 * account binding rows from the returned flags and current login type. Nickname and avatar changes
 * post to the server and write the returned value back to the same preference keys that onResume
 * reads to fill the header rows. WeChat binding takes two steps: an auth request goes out through
 * the WeChat SDK, and bus handlers registered between onStart and onDestroy take a code and post
 * it to the bind or unbind API. A successful bind or unbind posts bind_auth, which triggers a
 * fresh fetch. Logging out clears session keys and the token header, then leaves only the login
 * screen open.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.activity.account.BindAccountActivity;
import com.dl.schedule.activity.account.UnBindAccountActivity;
import com.dl.schedule.activity.email.BindEmailActivity;
import com.dl.schedule.activity.email.UnBindEmailActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.BindAuthApi;
import com.dl.schedule.http.api.GetUserInfoApi;
import com.dl.schedule.http.api.LoginApi;
import com.dl.schedule.http.api.SetAvatarApi;
import com.dl.schedule.http.api.SetNickNameApi;
import com.dl.schedule.http.api.UnBindAuthApi;
import com.dl.schedule.utils.GlideEngine;
import com.dl.schedule.utils.ImageFileUtils;
import com.dl.schedule.utils.RestorePermissionDescription;
import com.dl.schedule.utils.WxRegisterHelper;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.InputDialog;
import com.dl.schedule.widget.SettingBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;

public class UserCenterActivity extends BaseActivity {

    /**
     * Rows and labels are looked up in initView. The four binding rows get their right-hand text
     * and click action only inside getUserInfo's success callback, so until that returns they show
     * whatever the layout defines.
     */
    private SettingBar sbPortrait;
    private RoundedImageView rivUserImg;
    private SettingBar sbUserId;
    private SettingBar sbUserName;
    private SettingBar sbUserCreatetime;
    private SettingBar sbBindWechat;
    private SettingBar sbBindPhone;
    private TextView tvLoginOut;
    private SettingBar sbBindEmail;
    private SettingBar sbBindAccount;
    private TextView tvPWDReset;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter;
    }

    @Override
    protected void initView() {
        setTitle("个人中心");
        sbPortrait = findViewById(R.id.sb_portrait);
        rivUserImg = findViewById(R.id.riv_user_img);
        sbUserId = findViewById(R.id.sb_user_id);
        sbUserName = findViewById(R.id.sb_user_name);
        sbUserCreatetime = findViewById(R.id.sb_user_createtime);
        sbBindWechat = findViewById(R.id.sb_bind_wechat);
        sbBindPhone = findViewById(R.id.sb_bind_phone);
        tvLoginOut = findViewById(R.id.tv_login_out);
        sbBindEmail = findViewById(R.id.sb_bind_email);
        sbBindAccount = findViewById(R.id.sb_bind_account);
        tvPWDReset = findViewById(R.id.tv_pwd_reset);

        // Opens an input dialog prefilled with the cached nick_name. StringUtils.isEmpty rejects
        // null and "" with a toast and sends nothing, but a blank entry such as " " is not empty
        // and goes to setNickName unchanged.
        sbUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getActivityContext())
                        .asCustom(new InputDialog(getActivityContext(), "修改用户名", SPStaticUtils.getString("nick_name"), "请输入用户名", new InputDialog.OnConfirmListener() {
                            @Override
                            public void OnConfirm(View view, String content) {
                                if (StringUtils.isEmpty(content)) {
                                    ToastUtils.show("请输入用户名");
                                    return;
                                }
                                setNickName(content);
                            }
                        })).show();
            }
        });

        sbPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery for one image. On a result, the pick is resolved to a file
                // path, the whole file is read into memory, Base64-encoded, and the string is
                // posted by setAvatar. Cancelling does nothing.
                PictureSelector.create(UserCenterActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        // 加载图片引擎
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setPermissionDescriptionListener(new RestorePermissionDescription())
                        // single selection
                        .setSelectionMode(1)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Only index 0 is read because the selector is set to a single
                                // pick.
                                String wxImgPath = ImageFileUtils.getFilePathFromUri(result.get(0).getAvailablePath(), getActivityContext());
                                setAvatar(EncodeUtils.base64Encode2String(FileIOUtils.readFile2BytesByStream(wxImgPath)));
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });

        tvLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button calls logOut; dismissing or cancelling the dialog keeps
                // the session and all cached keys.
                new XPopup.Builder(getActivityContext())
                        .autoDismiss(true)
                        .asCustom(new ConfirmDialog(getActivityContext(), "提示", "确定要退出登录吗？", "确定退出", "取消", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void OnConfirm(View view) {
                                logOut();
                            }
                        })).show();

            }
        });

        tvPWDReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password reset screen opens directly, whatever the binding state.
                ActivityUtils.startActivity(PWDResetActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Only the server fetch starts here. The header rows are filled separately in onResume
        // from cached values.
        getUserInfo();
    }

    /**
     * Does nothing when no token is cached, so a signed-out user triggers no request and the
     * binding rows keep their layout defaults. On success with non-null data it first writes each
     * field to preferences, then sets each binding row from the fresh flags. A null data payload
     * changes nothing.
     */
    private void getUserInfo() {
        if (SPStaticUtils.contains("token")) {
            EasyHttp.get(this)
                    .api(new GetUserInfoApi())
                    .request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {
                        @Override
                        public void onSucceed(BaseResponse<UserInfoBean> result) {

                            if (result.getData() != null) {
                                // These keys are the cache read elsewhere in this activity
                                // (user_id for bind requests, nick_name, avatar, user_no and
                                // register_date for the header). logOut removes part of them.
                                SPStaticUtils.put("user_id", result.getData().getUserId());
                                SPStaticUtils.put("user_no", result.getData().getUserNo());
                                SPStaticUtils.put("nick_name", result.getData().getNickName());
                                SPStaticUtils.put("mobile", result.getData().getMobile());
                                SPStaticUtils.put("email", result.getData().getEmail());
                                SPStaticUtils.put("user_type", result.getData().getUserType());
                                SPStaticUtils.put("register_date", result.getData().getRegisterDate());
                                // Both day counts are unboxed with intValue, so they are stored as
                                // ints.
                                SPStaticUtils.put("total_days", result.getData().getTotalDays().intValue());
                                SPStaticUtils.put("avatar", result.getData().getAvatar());
                                SPStaticUtils.put("vip_end_date", result.getData().getVipEndDate());
                                SPStaticUtils.put("vip_usable_days", result.getData().getVipUsableDays().intValue());
                                SPStaticUtils.put("is_bind_mobile", result.getData().getIs_bind_mobile());
                                SPStaticUtils.put("is_bind_email", result.getData().getIs_bind_email());
                                SPStaticUtils.put("is_bind_wechart", result.getData().getIs_bind_wechart());
                                SPStaticUtils.put("account", result.getData().getAccount());
                                SPStaticUtils.put("is_bind_account_pwd", result.getData().getIs_bind_account_pwd());
                                SPStaticUtils.put("current_login_type", result.getData().getCurrent_login_type());


                                // A flag of 1 means bound; any other value takes the unbound
                                // branch. setOnClickListener replaces an earlier listener, so a
                                // refetch after binding swaps the bind action for the unbind one.
                                // When the account is bound and the current login type is WeChat,
                                // this call attaches no listener.
                                if (result.getData().getIs_bind_wechart() == 1) {
                                    sbBindWechat.setRightText("已绑定");
                                    if (result.getData().getCurrent_login_type() != LoginApi.LOGIN_WECHAT) {
                                        sbBindWechat.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // unBindWechat needs a code, so confirming first
                                                // requests one through getUnBindWxCode instead of
                                                // calling the API.
                                                new XPopup.Builder(getActivityContext()).asCustom(new ConfirmDialog(getActivityContext(), "确定要解绑微信嘛？", new ConfirmDialog.OnConfirmListener() {
                                                    @Override
                                                    public void OnConfirm(View view) {
                                                        getUnBindWxCode();
                                                    }
                                                })).show();
                                            }
                                        });
                                    }
                                } else {
                                    sbBindWechat.setRightText("去绑定");
                                    sbBindWechat.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getBindWxCode();
                                        }
                                    });
                                }

                                // A bound phone shows the number read back from the preference
                                // just written, or a generic bound label when it is empty. For
                                // example, is_bind_mobile 1 with mobile "" shows the label.
                                if (result.getData().getIs_bind_mobile() == 1) {
                                    if (!StringUtils.isEmpty(SPStaticUtils.getString("mobile"))) {
                                        sbBindPhone.setRightText(String.format("%s", SPStaticUtils.getString("mobile")));
                                    } else {
                                        sbBindPhone.setRightText("已绑定");
                                    }
                                    // The row is clickable only when the user did not sign in by
                                    // phone. The type extra is 1 from this bound branch and 0 from
                                    // the unbound branch, so BindPhoneActivity receives which case
                                    // it is in.
                                    if (result.getData().getCurrent_login_type() != LoginApi.LOGIN_PHONE) {
                                        sbBindPhone.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivityContext(), BindPhoneActivity.class);
                                                intent.putExtra("type", 1);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                } else {
                                    sbBindPhone.setRightText("去绑定");
                                    sbBindPhone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivityContext(), BindPhoneActivity.class);
                                            intent.putExtra("type", 0);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // Same display rule as the phone row: the cached address if
                                // non-empty, otherwise the bound label.
                                if (result.getData().getIs_bind_email() == 1) {
                                    if (!StringUtils.isEmpty(SPStaticUtils.getString("email"))) {
                                        sbBindEmail.setRightText(String.format("%s", SPStaticUtils.getString("email")));
                                    } else {
                                        sbBindEmail.setRightText("已绑定");
                                    }
                                    // Both email login types block the unbind action. Signing in
                                    // with any other type leaves UnBindEmailActivity reachable.
                                    if (result.getData().getCurrent_login_type() != LoginApi.LOGIN_EMAIL_REG && result.getData().getCurrent_login_type() != LoginApi.LOGIN_EMAIL) {
                                        sbBindEmail.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActivityUtils.startActivity(UnBindEmailActivity.class);
                                            }
                                        });
                                    }
                                } else {
                                    sbBindEmail.setRightText("去绑定");
                                    sbBindEmail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityUtils.startActivity(BindEmailActivity.class);
                                        }
                                    });
                                }

                                // The account row follows the same pattern, and only the account
                                // login type blocks UnBindAccountActivity.
                                if (result.getData().getIs_bind_account_pwd() == 1) {
                                    if (!StringUtils.isEmpty(SPStaticUtils.getString("account"))) {
                                        sbBindAccount.setRightText(String.format("%s", SPStaticUtils.getString("account")));
                                    } else {
                                        sbBindAccount.setRightText("已绑定");
                                    }
                                    if (result.getData().getCurrent_login_type() != LoginApi.LOGIN_ACCOUNT) {
                                        sbBindAccount.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActivityUtils.startActivity(UnBindAccountActivity.class);
                                            }
                                        });
                                    }
                                } else {
                                    sbBindAccount.setRightText("去绑定");
                                    sbBindAccount.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityUtils.startActivity(BindAccountActivity.class);
                                        }
                                    });
                                }
                            }
                        }

                        // Failure is left to the base callback. The cache and the rows keep their
                        // previous values.
                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);

                        }
                    });
        }
    }

    /**
     * Runs on every return to this screen, so values that other screens change through the same
     * preference keys show up here. Glide falls back to the default portrait when loading the
     * cached avatar fails.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this)
                .load(SPStaticUtils.getString("avatar"))
                .error(R.mipmap.ic_portrait_default)
                .into(rivUserImg);
        sbUserId.setRightText(SPStaticUtils.getString("user_no"));
        sbUserCreatetime.setRightText(SPStaticUtils.getString("register_date"));
        sbUserName.setRightText(SPStaticUtils.getString("nick_name"));
    }

    /**
     * Posts the Base64 image. The string the server returns is cached as avatar and loaded
     * straight into the image view, so the new picture shows without waiting for onResume.
     */
    private void setAvatar(String imgBase64) {
        EasyHttp.post(this)
                .api(new SetAvatarApi().setAvatar(imgBase64))
                .request(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<String> result, boolean cache) {
                        SPStaticUtils.put("avatar", result.getData());
                        Glide.with(getActivityContext())
                                .load(result.getData())
                                .error(R.mipmap.ic_portrait_default)
                                .into(rivUserImg);
                        ToastUtils.show("头像更新成功");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Clears the session and cached profile keys. is_admin and isLogin are written as false rather
     * than removed, so later reads get an explicit false.
     */
    private void logOut() {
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
        SPStaticUtils.put("is_admin", false);
        SPStaticUtils.remove("isVisitor");
        SPStaticUtils.put("isLogin", false);
        // Removing this header stops later requests from carrying the verification token.
        EasyConfig.getInstance().removeHeader("__requestverificationtoken");

        // LoginActivity starts first, so finishing all but the newest activity leaves it as the
        // only one. The final finish closes this activity as well.
        ActivityUtils.startActivity(LoginActivity.class);
        ActivityUtils.finishAllActivitiesExceptNewest();
        finish();
    }

    /**
     * The row is updated from the value the server returns, not from the typed text, so the
     * displayed name matches what the cache holds.
     */
    private void setNickName(String nickName) {
        EasyHttp.post(this)
                .api(new SetNickNameApi().setNickName(nickName))
                .request(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<String> result, boolean cache) {
                        SPStaticUtils.put("nick_name", result.getData());
                        ToastUtils.show("设置成功");
                        sbUserName.setRightText(SPStaticUtils.getString("nick_name"));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Runs on the main thread whenever bind_auth is posted, including by bindWechat and
     * unBindWechat here. It refetches to relabel the rows, then posts get_userinfo for any
     * subscriber on that tag.
     */
    @BusUtils.Bus(tag = "bind_auth", threadMode = BusUtils.ThreadMode.MAIN)
    public void getBindUserInfo() {
        getUserInfo();
        BusUtils.post("get_userinfo");
    }

    /**
     * Receives a code on the bind_wechat tag and hands it to the bind request.
     */
    @BusUtils.Bus(tag = "bind_wechat", threadMode = BusUtils.ThreadMode.MAIN)
    public void bindWechatCode(String code) {
        bindWechat(code);
    }

    /**
     * Receives a code on the unbind_wechat tag and hands it to the unbind request.
     */
    @BusUtils.Bus(tag = "unbind_wechat", threadMode = BusUtils.ThreadMode.MAIN)
    public void unBindWechatCode(String code) {
        unBindWechat(code);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering only in onDestroy means events posted while the
        // activity is stopped but not yet destroyed still reach these handlers.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    /**
     * Sends the WeChat bind type, the cached user_id and the code as identifier. On success it
     * posts bind_auth so the rows refresh, and marks the session as logged in and no longer a
     * visitor.
     */
    private void bindWechat(String wxCode) {
        EasyHttp.post(this)
                .api(new BindAuthApi().setBind_type(BindAuthApi.BIND_WECHAT).setUser_id(SPStaticUtils.getString("user_id")).setIdentifier(wxCode))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        BusUtils.post("bind_auth");
                        SPStaticUtils.remove("isVisitor");
                        SPStaticUtils.put("isLogin", true);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Same request shape through UnBindAuthApi, still using BindAuthApi's WeChat type. Success
     * only posts bind_auth, with no change to the login flags.
     */
    private void unBindWechat(String wxCode) {
        EasyHttp.post(this)
                .api(new UnBindAuthApi().setBind_type(BindAuthApi.BIND_WECHAT).setUser_id(SPStaticUtils.getString("user_id")).setIdentifier(wxCode))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        BusUtils.post("bind_auth");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Asks the WeChat app for user-info authorization. The state string differs from the unbind
     * request, so the two requests carry distinct markers.
     */
    public void getBindWxCode() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.dl.schedule.bind";
        WxRegisterHelper.getInstance(getActivityContext()).getIwxapi().sendReq(req);
    }

    /**
     * Same authorization request as getBindWxCode, with the unbind state marker.
     */
    public void getUnBindWxCode() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.dl.schedule.unbind";
        WxRegisterHelper.getInstance(getActivityContext()).getIwxapi().sendReq(req);
    }

}
