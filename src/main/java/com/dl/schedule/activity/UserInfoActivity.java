/*
 * Profile and account screen: each setting row opens another activity, a web page, a bottom list,
 * a confirm dialog or the image picker. onResume reloads avatar, user number, registration date,
 * nickname and membership status from SPStaticUtils each time the screen becomes visible, so
 * values changed on other screens appear on return. Picking an image reads the file,
 * Base64-encodes it and uploads it, and the returned string is stored as "avatar" and shown.
 * Confirming logout calls the logout API; only on success are the stored session values and token
 * header cleared, a "login" bus event posted and the screen closed.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.LoginOutApi;
import com.dl.schedule.http.api.SetAvatarApi;
import com.dl.schedule.utils.GlideEngine;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.SettingBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {
    /**
     * Shows the avatar; tapping it starts the pick and upload flow.
     */
    private RoundedImageView rivUserImg;
    private ImageView ivUserImgChange;
    /**
     * The right-hand text of these rows is filled in onResume, not in initView.
     */
    private SettingBar sbVipStatus,sbUserId,sbUserName,sbUserCreatetime;
    private SettingBar sbPrivacy,sbServices;
    private ImageButton ivAccountManage;
    private SettingBar sbContact;
    private SettingBar sbLoginOff;
    private TextView tvLoginOut;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView() {
        setTitle("个人中心");
        rivUserImg = findViewById(R.id.riv_user_img);
        ivUserImgChange = findViewById(R.id.iv_user_img_change);
        sbVipStatus = findViewById(R.id.sb_vip_status);
        sbUserId = findViewById(R.id.sb_user_id);
        sbUserName = findViewById(R.id.sb_user_name);
        sbUserCreatetime = findViewById(R.id.sb_user_createtime);
        sbPrivacy = findViewById(R.id.sb_privacy);
        sbServices = findViewById(R.id.sb_services);
        ivAccountManage = findViewById(R.id.iv_account_manage);
        sbContact = findViewById(R.id.sb_contact);
        sbLoginOff = findViewById(R.id.sb_login_off);
        tvLoginOut = findViewById(R.id.tv_login_out);
        // The new nickname shows on return because onResume re-reads "nick_name".
        sbUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(UserNameModifyActivity.class);
            }
        });
        rivUserImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery is limited to images.
                PictureSelectionModel pictureSelectionModel = PictureSelector.create(UserInfoActivity.this).openGallery(SelectMimeType.ofImage());
                // Picks one image. PictureSelector v3 crops and compresses only through engines,
                // and none is set, so the image is used as picked.
                pictureSelectionModel.setImageEngine(GlideEngine.createGlideEngine())
                        .setSelectionMode(1).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Selection mode 1 is a single pick, so the first entry is the chosen
                        // image.
                        LocalMedia localMedia = result.get(0);
                        String avatarPath;
                        // Path choice: the compressed file is preferred. Otherwise API 29 and
                        // above use the real file path (the path there is a content:// URI), and
                        // older versions use the original path.
                        if (localMedia.isCompressed()) {
                            avatarPath = localMedia.getCompressPath();
                        } else {
                            if (Build.VERSION.SDK_INT >= 29) {
                                avatarPath = localMedia.getRealPath();
                            } else {
                                avatarPath = localMedia.getPath();
                            }
                        }
                        // The whole file is read into memory and sent as Base64 text, which is
                        // about 4/3 of the file size, so a 3 MB image becomes roughly 4 MB of
                        // request data.
                        setAvatar(EncodeUtils.base64Encode2String(FileIOUtils.readFile2BytesByStream(avatarPath)));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        sbPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity receives the page through the "url" and "title" extras; the
                // agreement row below does the same.
                Intent webView = new Intent(getActivityContext(), WebViewActivity.class);
                webView.putExtra("url", "http://schedule.example/html/privacy_policy.htm");
                webView.putExtra("title", "隐私条款");
                startActivity(webView);
            }
        });
        sbServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webView = new Intent(getActivityContext(), WebViewActivity.class);
                webView.putExtra("url", "http://schedule.example/html/user_agreement.htm");
                webView.putExtra("title", "用户协议");
                startActivity(webView);
            }
        });
        ivAccountManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without a result; anything it changes shows up through onResume.
                ActivityUtils.startActivity(AccountManageActivity.class);
            }
        });
        tvLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // autoDismiss closes the popup after a click, and logOut runs only from OnConfirm,
                // so cancelling leaves the session untouched.
                new XPopup.Builder(getActivityContext())
                        .autoDismiss(true)
                        .asCustom(new ConfirmDialog(getActivityContext(),
                                "提示","确定要退出登录吗？","确定退出","取消",
                                new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void OnConfirm(View view) {
                                        logOut();
                                    }
                                })).show();
            }
        });
        sbLoginOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(LogOffActivity.class);
            }
        });

        sbVipStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase screen whatever the current membership status.
                ActivityUtils.startActivity(VipBuyActivity.class);
            }
        });
        sbContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XPopup.Builder popupBuilder = new XPopup.Builder(getActivityContext());
                popupBuilder.asBottomList("联系我们", new String[]{"邮箱：contact@support.example", "10000000000"}, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Position 0 copies the email to the clipboard; any other position passes
                        // the number to PhoneUtils.dial, which opens the dialer without placing
                        // the call.
                        if (position==0){
                            ToastUtils.show("邮箱已复制");
                            ClipboardUtils.copyText("contact@support.example");
                        } else {
                            PhoneUtils.dial("10000000000");
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Refreshes on every resume rather than once in initData, so edits made on child screens or by
     * setAvatar are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // If the stored avatar fails to load, the default avatar drawable is shown instead.
        Glide.with(this).load(SPStaticUtils.getString("avatar")).error(R.mipmap.ic_default_avatar).into(rivUserImg);
        sbUserId.setRightText(SPStaticUtils.getString("user_no"));
        sbUserCreatetime.setRightText(SPStaticUtils.getString("register_date"));
        sbUserName.setRightText(SPStaticUtils.getString("nick_name"));
        // Only the stored type "VU" shows the membership end date; any other value shows the
        // not-opened text.
        if (SPStaticUtils.getString("user_type").equals("VU")){
            sbVipStatus.setRightText(String.format("会员截止日期：%s",SPStaticUtils.getString("vip_end_date")));
        } else {
            sbVipStatus.setRightText("未开通");
        }
    }

    /**
     * Sends the Base64 image and, on success, updates both the stored "avatar" value for later
     * onResume calls and the image shown now.
     */
    private void setAvatar(String base64Imgstr){
        EasyHttp.post(this)
                .api(new SetAvatarApi().setAvatar(base64Imgstr))
                .request(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<String> result, boolean fromCache) {
                        SPStaticUtils.put("avatar",result.getData());
                        Glide.with(getActivityContext()).load(result.getData()).error(R.mipmap.ic_default_avatar).into(rivUserImg);
                        ToastUtils.show("头像更新成功");
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the stored avatar and the shown image stay as they were.
                        super.onFail(e);
                    }
                });
    }

    private void logOut(){
        // Local session data is cleared only in onSucceed, so a failed request leaves the user
        // signed in.
        EasyHttp.get(this)
                .api(new LoginOutApi())
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        // Removes the token, the selected data id and user_id, resets the group,
                        // admin and login flags to false and drops the token header, so later
                        // screens and the next start behave as signed out.
                        SPStaticUtils.remove("token");
                        SPStaticUtils.remove("selected_data_id");
                        SPStaticUtils.remove("user_id");
                        SPStaticUtils.put("isGroup",false);
                        SPStaticUtils.put("isAdmin",false);
                        SPStaticUtils.put("isLogin",false);
                        EasyConfig.getInstance().removeHeader("__requestverificationtoken");
                        // Subscribers registered for the "login" tag receive false.
                        BusUtils.post("login",false);
                        // Closes every UserInfoActivity in the stack through ActivityUtils, then
                        // calls finish on this instance.
                        if (ActivityUtils.isActivityExistsInStack(UserInfoActivity.class)){
                            ActivityUtils.finishActivity(UserInfoActivity.class);
                        }
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
