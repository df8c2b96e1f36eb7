/*
 * Shows and edits a team's contact person and phone number. initData calls getData, which fetches
 * the team by the "team_id" extra and fills the team name, contact and phone fields with any
 * non-empty values. The title bar's "保存" button calls setContact, which requires a phone number
 * and posts the team id, phone and contact name. The team name field is filled but never sent. On
 * success the screen closes; failures get only the base callback handling.
 */
package com.dl.schedule.activity.group;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupDetailsBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetTeamByIdApi;
import com.dl.schedule.http.api.SetTeamContactApi;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.SettingBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

/**
 * 设置联系人
 */
public class GroupSetContactsActivity extends BaseActivity {

    /**
     * 群组
     */
    private ClearEditText etGroupName;
    /**
     * 联系人
     */
    private ClearEditText etGroupContacts;
    /**
     * 联系人手机号码
     */
    private ClearEditText etGroupContactsPhone;
    private SettingBar sbGroupContactsPhone;
    /**
     * Team id from the "team_id" extra, used by both the fetch and the save request.
     */
    private String team_id;

    @Override
    protected void init() {
        super.init();
        team_id = getIntent().getStringExtra("team_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_set_contacts;
    }

    @Override
    protected void initView() {
        setTitle("设置联系人");
        etGroupName = findViewById(R.id.et_group_name);
        etGroupContacts = findViewById(R.id.et_group_contacts);
        etGroupContactsPhone = findViewById(R.id.et_group_contacts_phone);
        sbGroupContactsPhone = findViewById(R.id.sb_group_contacts_phone);

        // The phone row's label gets a red "  *" to mark it as required, matching the check in
        // setContact.
        SpanUtils.with(sbGroupContactsPhone.getLeftView())
                .append(getString(R.string.group_contacts_phone))
                .append("  *").setForegroundColor(Color.parseColor("#ff0000"))
                .create();

        getTitleBar().setRightTitle("保存");
        getTitleBar().setRightIconGravity(Gravity.LEFT);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContact();
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        EasyHttp.get(this)
                .api(new GetTeamByIdApi()
                        .setTeam_id(team_id)
                )
                .request(new HttpCallback<BaseResponse<GroupDetailsBean>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<GroupDetailsBean> result) {
                        // An empty value from the server leaves that field's current text
                        // unchanged instead of clearing it; a null data object changes nothing.
                        if (result.getData() != null) {
                            if (!StringUtils.isEmpty(result.getData().getTeam_name())) {
                                etGroupName.setText(result.getData().getTeam_name());
                            }
                            if (!StringUtils.isEmpty(result.getData().getContact_name())) {
                                etGroupContacts.setText(result.getData().getContact_name());
                            }
                            if (!StringUtils.isEmpty(result.getData().getContact_mobile())) {
                                etGroupContactsPhone.setText(result.getData().getContact_mobile());
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the fields keep whatever text they had, which is empty unless
                        // the user has typed.
                        super.onFail(e);
                    }
                });
    }


    /**
     * 设置联系人
     */
    private void setContact() {
        // Only the phone is required; the contact name may be sent as an empty string.
        if (StringUtils.isEmpty(etGroupContactsPhone.getEditableText().toString())) {
            ToastUtils.show("请设置联系人手机号码");
            return;
        }
        EasyHttp.post(this)
                .api(new SetTeamContactApi()
                        .setTeam_id(team_id)
                        .setContact_mobile(etGroupContactsPhone.getEditableText().toString())
                        .setContact_name(etGroupContacts.getEditableText().toString()))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        // No message is shown; the screen closes right after the base success
                        // handling.
                        super.onSucceed(result);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

}
