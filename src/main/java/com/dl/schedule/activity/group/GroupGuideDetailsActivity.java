/*
 * Loads one team's details by id or scanned code, shows them with a QR image of the team code, and
 * lets the user share or save that image or join the team. init reads the team_id and qr_code
 * extras, and initData uses them as the lookup keyword for getGroupDetails. A successful lookup
 * fills groupDetailsBean and bpQr, which the click handlers read later. The join action works only
 * after details have loaded with action type 1. A confirmed join stores the team in shared
 * preferences and opens GroupMainActivity, clearing the other screens.
 */
package com.dl.schedule.activity.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupDetailsBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetGroupDetailsApi;
import com.dl.schedule.http.api.JoinGroupApi;
import com.dl.schedule.utils.PermissionInterceptor;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.SettingBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.List;

public class GroupGuideDetailsActivity extends BaseActivity {
    /**
     * Team id from the launching intent; initData tries it before qr_code.
     */
    private String team_id;
    private GroupDetailsBean groupDetailsBean;
    private SettingBar sbGroupName;
    private SettingBar sbGroupNo;
    private SettingBar sbCreateTime;
    private SettingBar sbQrCode;
    private RoundedImageView ivQrCode;
    /**
     * QR bitmap built from the team code once the lookup succeeds; it stays null until then, so
     * the share and save handlers do nothing before the details arrive.
     */
    private Bitmap bpQr;
    /**
     * Decoded scan text from the launching intent; it is used as the lookup keyword only when
     * team_id is empty.
     */
    private String qr_code;

    @Override
    protected void init() {
        super.init();
        // Either extra may be missing and come back null; initData handles the case where both are
        // empty.
        team_id = getIntent().getStringExtra("team_id");
        qr_code = getIntent().getStringExtra("qr_code");
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_guide_details;
    }

    @Override
    protected void initView() {
        setTitle("团队详情");
        sbGroupName = findViewById(R.id.sb_group_name);
        sbGroupNo = findViewById(R.id.sb_group_no);
        sbCreateTime = findViewById(R.id.sb_create_time);
        sbQrCode = findViewById(R.id.sb_qr_code);
        ivQrCode = findViewById(R.id.iv_qr_code);
        // Sets the right icon gravity of the title bar; the right view's click handler is attached
        // below.
        getTitleBar().setRightIconGravity(3);
        // Sharing writes the bitmap to the album as a JPEG first and then shares the saved file.
        // If the save returns null, no share intent is started.
        sbQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bpQr != null) {
                    File qrFile = ImageUtils.save2Album(bpQr, Bitmap.CompressFormat.JPEG);
                    if (qrFile != null) {
                        Intent action_send = IntentUtils.getShareImageIntent(qrFile);
                        startActivity(action_send);
                    }
                }
            }
        });
        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (bpQr != null) {
                    // If write permission is already granted, the image is saved at once;
                    // otherwise it is requested through PermissionInterceptor and saved in
                    // onGranted.
                    if (XXPermissions.isGranted(getActivityContext(), Permission.WRITE_EXTERNAL_STORAGE)) {
                        if (ImageUtils.save2Album(bpQr, Bitmap.CompressFormat.JPEG) != null) {
                            ToastUtils.show("二维码已保存到相册！");
                        }
                    } else {
                        XXPermissions.with(getActivityContext())
                                .interceptor(new PermissionInterceptor())
                                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // This reads the bpQr field when the callback runs, not
                                        // when the long press happened.
                                        if (ImageUtils.save2Album(bpQr, Bitmap.CompressFormat.JPEG) != null) {
                                            ToastUtils.show("二维码已保存到相册！");
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        // The same toast is shown whether or not the denial is
                                        // permanent; the never flag is ignored.
                                        ToastUtils.show("您拒绝了权限，无法保存！");
                                    }
                                });
                    }
                }

                // Returning true marks the long press as consumed.
                return true;
            }
        });
        // The title bar's right view starts a join only when details are loaded and action_type is
        // 1. In every other case, including while the request is still pending, the click is
        // ignored.
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupDetailsBean != null && groupDetailsBean.getAction_type() == 1) {
                    joinGroup(groupDetailsBean.getTeam_qcode());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // team_id wins when both extras are set. For example, team_id "7" with any qr_code sends
        // "7" as the keyword.
        if (!StringUtils.isEmpty(team_id)) {
            getGroupDetails(team_id);
        } else if (!StringUtils.isEmpty(qr_code)) {
            getGroupDetails(qr_code);
        } else {
            ToastUtils.show("获取团队信息失败，请稍候再试！");
        }

    }

    /**
     * 获取团队信息
     */
    private void getGroupDetails(String keyword) {
        // Both team ids and scanned codes go to the server through the same keyword parameter.
        EasyHttp.get(this).api(new GetGroupDetailsApi().setKeyword(keyword)).request(new HttpCallback<BaseResponse<GroupDetailsBean>>(this) {
            @Override
            public void onSucceed(BaseResponse<GroupDetailsBean> result) {
                // A response that reports failure or has no data is treated the same as a network
                // failure.
                if (result.getSuccess() && result.getData() != null) {
                    groupDetailsBean = result.getData();
                    sbGroupName.setRightText(groupDetailsBean.getTeam_name());
                    sbCreateTime.setRightText(groupDetailsBean.getCreated_date_time());
                    sbGroupNo.setRightText(groupDetailsBean.getTeam_qcode());
                    // The square image is 250dp on each side, converted to pixels for the current
                    // screen density.
                    bpQr = CodeUtils.createImage(groupDetailsBean.getTeam_qcode(), ConvertUtils.dp2px(250), ConvertUtils.dp2px(250), null);
                    Glide.with(getActivityContext()).load(bpQr).into(ivQrCode);
                    // The same action_type == 1 test guards the click handler. Any other value
                    // shows the already-in-team label, and tapping it does nothing.
                    if (groupDetailsBean.getAction_type() == 1) {
                        getTitleBar().setRightTitle("加入");
                    } else {
                        getTitleBar().setRightTitle("已在团队中");
                    }
                } else {
                    ToastUtils.show("获取团队信息失败，请稍候再试！");
                }
            }

            @Override
            public void onFail(Exception e) {
                // The toast is shown after the base callback has handled the failure.
                super.onFail(e);
                ToastUtils.show("获取团队信息失败，请稍候再试！");
            }
        });
    }
    private void joinGroup(String code){
        // The join request is sent only after the user confirms in the dialog.
        new XPopup.Builder(getActivityContext()).asCustom(new ConfirmDialog(getActivityContext(), "确定要加入该团队吗？", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm(View view) {
                // The user id is read from shared preferences under "user_id".
                EasyHttp.post(GroupGuideDetailsActivity.this).api(new JoinGroupApi().setTeam_code(code).setUser_id(SPStaticUtils.getString("user_id"))).request(new HttpCallback<BaseResponse<Object>>(GroupGuideDetailsActivity.this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("加入成功");
                        Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                        // The team fields come from groupDetailsBean, loaded earlier, not from the
                        // join response, which is typed as Object.
                        intent.putExtra("team_id", groupDetailsBean.getTeam_id());
                        intent.putExtra("is_admin", false);
                        // These keys record the joined team as current, with is_admin false, and
                        // switch the app into group mode.
                        SPStaticUtils.put("team_id", groupDetailsBean.getTeam_id());
                        SPStaticUtils.put("is_admin", false);
                        SPStaticUtils.put("team_name", groupDetailsBean.getTeam_name());
                        SPStaticUtils.put("qr_code", groupDetailsBean.getTeam_qcode());
                        SPStaticUtils.put("group_mode", true);
                        startActivity(intent);
                        // All other activities are finished, and finish() also closes this screen
                        // in case it is still the newest when the call runs.
                        ActivityUtils.finishAllActivitiesExceptNewest();
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
            }
        })).show();
    }

}
