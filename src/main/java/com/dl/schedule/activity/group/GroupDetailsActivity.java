/*
 * Shows one team's details, looked up by the team id or team code from the launching intent, and
 * lets the user join, quit or dissolve the team, edit its details, and save or share its QR code.
 * initData picks the lookup key. getGroupDetails fills the form, builds the QR bitmap and stores
 * the response in groupDetailsBean. That bean's action_type (1 join, 3 quit, 5 dissolve) decides
 * both the title bar's right-hand action and whether the save button appears. Join, quit and
 * dissolve each confirm in a dialog before posting, then post a bus event so other screens
 * refresh, and close this screen.
 */
package com.dl.schedule.activity.group;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupDetailsBean;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.DeleteGroupApi;
import com.dl.schedule.http.api.GetGroupDetailsApi;
import com.dl.schedule.http.api.JoinGroupApi;
import com.dl.schedule.http.api.QuitGroupApi;
import com.dl.schedule.http.api.UpdateGroupApi;
import com.dl.schedule.utils.PermissionInterceptor;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.SettingBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.List;

public class GroupDetailsActivity extends BaseActivity {

    /**
     * Team id from the intent extra "team_id"; initData uses it as the lookup key first.
     */
    private String team_id;
    /**
     * Team code from the intent extra "qr_code"; initData uses it only when team_id is empty.
     */
    private String qr_code;
    /**
     * Launch mode from the intent. When it is 1, a successful join also switches the app into
     * group mode and opens the team's main screen.
     */
    private int type;
    /**
     * Null until getGroupDetails succeeds. The title-bar action, joinGroup and updateGroup all
     * read it.
     */
    private GroupDetailsBean groupDetailsBean;

    //团队详情
    private SettingBar sbGroupName;
    private ClearEditText etGroupName;
    private SettingBar sbGroupNo;
    private SettingBar sbCreateTime;
    private ClearEditText etGroupContacts;
    private SettingBar sbGroupContactsPhone;
    private ClearEditText etGroupContactsPhone;
    private Button btnSave;
    private RoundedImageView ivQrCode;
    /**
     * QR bitmap encoding the team code. It stays null until details load, so the long-press save
     * does nothing before then.
     */
    private Bitmap bpQr;
    private TextView tvQrcodeShare;
    /**
     * Container that is rendered to a bitmap for saving and sharing, so the stored image is this
     * whole layout region rather than bpQr alone.
     */
    private LinearLayout llQrImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_details_v2;
    }

    @Override
    protected void init() {
        super.init();
        team_id = getIntent().getStringExtra("team_id");
        qr_code = getIntent().getStringExtra("qr_code");
        // Defaults to 0 when the caller omits "type", so a join from such a caller only closes
        // this screen.
        type = getIntent().getIntExtra("type",0);
    }

    @Override
    protected void initView() {
        setTitle("团队详情");
        //Group
        sbGroupName = findViewById(R.id.sb_group_name);
        etGroupName = findViewById(R.id.et_group_name);
        sbGroupNo = findViewById(R.id.sb_group_no);
        sbCreateTime = findViewById(R.id.sb_create_time);
        etGroupContacts = findViewById(R.id.et_group_contacts);
        sbGroupContactsPhone = findViewById(R.id.sb_group_contacts_phone);
        etGroupContactsPhone = findViewById(R.id.et_group_contacts_phone);
        btnSave = findViewById(R.id.btn_save);
        tvQrcodeShare = findViewById(R.id.tv_qrcode_share);
        ivQrCode = findViewById(R.id.iv_qr_code);
        llQrImage = findViewById(R.id.ll_qr_image);

        getTitleBar().setRightIconGravity(3);
        tvQrcodeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders llQrImage to a bitmap and saves it to the album as a JPEG. The saved
                // file is what gets shared, and a null file means the save failed.
                File file = ImageUtils.save2Album(ImageUtils.view2Bitmap(llQrImage),Bitmap.CompressFormat.JPEG);
                if (file == null) {
                    ToastUtils.show("分享失败，请稍候再试！");
                    return;
                }
                Intent intent = IntentUtils.getShareImageIntent(file);
                startActivity(intent);
            }
        });

        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true in every case, so the long press is always consumed, even when
                // nothing is saved.
                if(bpQr != null){
                    // With write permission already granted it saves at once. Otherwise it
                    // requests the permission through PermissionInterceptor and saves in
                    // onGranted. A failed save shows no message on either path.
                    if(XXPermissions.isGranted(getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        if (ImageUtils.save2Album(ImageUtils.view2Bitmap(llQrImage),Bitmap.CompressFormat.JPEG) != null){
                            ToastUtils.show("二维码已保存到相册！");
                        }
                    }else{
                        XXPermissions.with(getActivityContext())
                                .interceptor(new PermissionInterceptor())
                                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (ImageUtils.save2Album(ImageUtils.view2Bitmap(llQrImage),Bitmap.CompressFormat.JPEG) != null){
                                            ToastUtils.show("二维码已保存到相册！");
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        ToastUtils.show("您拒绝了权限，无法保存！");
                                    }
                                });
                    }
                }
                return true;
            }
        });

        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right title button exists before the details arrive; this guard makes taps
                // before then do nothing.
                if (groupDetailsBean == null) {
                    return;
                }
                // Same action codes that getGroupDetails uses to label the button. Join is sent by
                // team code, while quit and dissolve are sent by team id. Any other code does
                // nothing.
                if(groupDetailsBean.getAction_type() == 1){ //加入
                    joinGroup(groupDetailsBean.getTeam_qcode());
                }else if (groupDetailsBean.getAction_type() == 3){//退出
                    quitGroup(groupDetailsBean.getTeam_id());
                }else if (groupDetailsBean.getAction_type() == 5){//删除
                    deleteGroup(groupDetailsBean.getTeam_id());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // team_id wins when both are present. Both go into the same keyword parameter. For
        // example, a launch carrying only qr_code looks the team up by code. With neither present,
        // no request is made.
        if(!StringUtils.isEmpty(team_id)){
            getGroupDetails(team_id);
        }else if (!StringUtils.isEmpty(qr_code)){
            getGroupDetails(qr_code);
        }else{
            ToastUtils.show("获取团队信息失败，请稍候再试！");
        }
    }

    //获取团队信息
    private void getGroupDetails(String keyword) {
        EasyHttp.get(this)
                .api(new GetGroupDetailsApi().setKeyword(keyword))
                .request(new HttpCallback<BaseResponse<GroupDetailsBean>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<GroupDetailsBean> result) {
                        // Requires both the success flag and non-null data. Otherwise the toast
                        // shows and groupDetailsBean keeps its previous value, which is null on
                        // the first load.
                        if(result.getSuccess() && result.getData() != null){
                            groupDetailsBean = result.getData();
                            //setData
                            etGroupName.setText(groupDetailsBean.getTeam_name());
                            sbCreateTime.setRightText(groupDetailsBean.getCreated_date_time());
                            sbGroupNo.setRightText(groupDetailsBean.getTeam_qcode());
                            etGroupContacts.setText(groupDetailsBean.getContact_name());
                            etGroupContactsPhone.setText(groupDetailsBean.getContact_mobile());
                            // The QR code is generated locally from team_qcode at 250dp on each
                            // side, converted to pixels for the current screen density.
                            bpQr = CodeUtils.createImage(groupDetailsBean.getTeam_qcode(), ConvertUtils.dp2px(250), ConvertUtils.dp2px(250), null);
                            Glide.with(getActivityContext()).load(bpQr).into(ivQrCode);
                            // Sets the button label for each action code. Only code 5 also reveals
                            // btnSave and wires it to updateGroup, so only that case can submit
                            // edits.
                            if(groupDetailsBean.getAction_type() == 1){ //加入
                                getTitleBar().setRightTitle("加入");
                            }else if (groupDetailsBean.getAction_type() == 3){//退出
                                getTitleBar().setRightTitle("退出");
                            }else if (groupDetailsBean.getAction_type() == 5){//删除
                                getTitleBar().setRightTitle("解散");
                                btnSave.setVisibility(View.VISIBLE);
                                btnSave.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        updateGroup();
                                    }
                                });
                            }
                        }else{
                            ToastUtils.show("获取团队信息失败，请稍候再试！");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Calls the base failure handling first, then adds this screen's own
                        // message.
                        super.onFail(e);
                        ToastUtils.show("获取团队信息失败，请稍候再试！");
                    }
                });
    }

    //删除团队
    private void deleteGroup (String team_id) {
        // Nothing is posted unless the user confirms in the dialog. The team_id parameter shadows
        // the field of the same name.
        new XPopup.Builder(getActivityContext())
                .asCustom(new ConfirmDialog(getActivityContext(), "确定要解散该团队吗？", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void OnConfirm(View view) {
                        EasyHttp.post(GroupDetailsActivity.this)
                                .api(new DeleteGroupApi()
                                        .setTeam_id(team_id))
                                .request(new HttpCallback<BaseResponse<List<GroupManageListBean>>>(GroupDetailsActivity.this) {

                                    @Override
                                    public void onSucceed(BaseResponse<List<GroupManageListBean>> result) {
                                        ToastUtils.show("解散成功");
                                        // Dissolving and joining post "group_change", while
                                        // quitting posts "group_exit", so listeners can tell these
                                        // apart.
                                        BusUtils.post("group_change");
                                        // onSucceed closes the screen without inspecting the
                                        // response's success flag.
                                        GroupDetailsActivity.this.finish();
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        super.onFail(e);
                                    }
                                });
                    }
                })).show();
    }

    //退出团队
    private void quitGroup (String team_id) {
        new XPopup.Builder(getActivityContext())
                .asCustom(new ConfirmDialog(getActivityContext(), "确定要退出该团队吗？", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void OnConfirm(View view) {
                        EasyHttp.post(GroupDetailsActivity.this)
                                .api(new QuitGroupApi()
                                        .setTeam_id(team_id)
                                        .setUser_id(SPStaticUtils.getString("user_id")))
                                .request(new HttpCallback<BaseResponse<List<GroupManageListBean>>>(GroupDetailsActivity.this) {

                                    @Override
                                    public void onSucceed(BaseResponse<List<GroupManageListBean>> result) {
                                        ToastUtils.show("退出成功");
                                        BusUtils.post("group_exit");
                                        GroupDetailsActivity.this.finish();
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        super.onFail(e);
                                    }
                                });
                    }
                })).show();
    }

    //加入团队
    private void joinGroup (String code) {
        new XPopup.Builder(getActivityContext())
                .asCustom(new ConfirmDialog(getActivityContext(), "确定要加入该团队吗？", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void OnConfirm(View view) {
                        // Joins by team code and the stored user id.
                        EasyHttp.post(GroupDetailsActivity.this)
                                .api(new JoinGroupApi()
                                        .setTeam_code(code)
                                        .setUser_id(SPStaticUtils.getString("user_id")))
                                .request(new HttpCallback<BaseResponse<Object>>(GroupDetailsActivity.this) {

                                    @Override
                                    public void onSucceed(BaseResponse<Object> result) {
                                        ToastUtils.show("加入成功");
                                        BusUtils.post("group_change");
                                        // In the type 1 flow it records the joined team as current
                                        // in SharedPreferences as a non-admin and turns on
                                        // group_mode. It then starts GroupMainActivity with the
                                        // same values.
                                        if (type == 1){
                                            //join team -> enter new group
                                            Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                                            intent.putExtra("team_id",groupDetailsBean.getTeam_id());
                                            intent.putExtra("is_admin",false);

                                            SPStaticUtils.put("team_id",groupDetailsBean.getTeam_id());
                                            SPStaticUtils.put("is_admin",false);
                                            SPStaticUtils.put("team_name",groupDetailsBean.getTeam_name());
                                            SPStaticUtils.put("qr_code",groupDetailsBean.getTeam_qcode());
                                            SPStaticUtils.put("group_mode",true);
                                            GroupDetailsActivity.this.startActivity(intent);
                                            // Runs after startActivity so that the newest activity
                                            // kept open is the new main screen.
                                            ActivityUtils.finishAllActivitiesExceptNewest();
                                        }
                                        // Runs for every type. For type 1 this closes the screen
                                        // if finishAllActivitiesExceptNewest has not already done
                                        // so.
                                        GroupDetailsActivity.this.finish();
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        super.onFail(e);
                                    }
                                });
                    }
                })).show();
    }

    //更新团队信息
    private void updateGroup () {

        // Only the team name is required; the contact name and phone may be submitted empty.
        if(StringUtils.isEmpty(etGroupName.getEditableText().toString())){
            ToastUtils.show("请输入团队名");
            return;
        }

        // Needs groupDetailsBean, which is guaranteed because the save button is wired only inside
        // a successful details load.
        EasyHttp.post(this)
                .api(new UpdateGroupApi()
                        .setTeam_id(groupDetailsBean.getTeam_id())
                        .setTeam_name(etGroupName.getEditableText().toString())
                        .setContact_name(etGroupContacts.getEditableText().toString())
                        .setContact_mobile(etGroupContactsPhone.getEditableText().toString()))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("更新成功");
                        // Notifies listeners of "group_change" and closes the screen only after
                        // the update request succeeds.
                        BusUtils.post("group_change");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

}
