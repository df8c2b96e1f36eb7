/*
 * Lets the user edit one group member's name, phone, admin flag and schedule flag, and sends the
 * change to the server. init reads the member bean and team id from the launching intent. initView
 * binds the views and wires the title bar's "保存" button to updateGroupMember. initData copies the
 * bean into those views, so the bean must already be set when it runs. On success the screen posts
 * bus events so other screens can refresh, then closes.
 */
package com.dl.schedule.activity.group;

import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupMemberBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.UpdateGroupMemberApi;
import com.dl.schedule.widget.RegexEditText;
import com.dl.schedule.widget.SwitchButton;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

/**
 * 群成员编辑界面
 */
public class GroupMemberEditActivity extends BaseActivity {
    private RegexEditText edName;
    private RegexEditText edPhone;
    private SwitchButton swIsAdmin;
    private SwitchButton swIsEnable;
    private SwitchButton scheduleOn;
    /**
     * Member being edited, read from the serializable extra "group_member"; if it is null,
     * initData throws a NullPointerException on its first access.
     */
    private GroupMemberBean groupMemberBean;
    /**
     * Team id from the "team_id" extra; it is only sent along with the update request.
     */
    private String team_id;

    @Override
    protected void init() {
        super.init();
        groupMemberBean = (GroupMemberBean) getIntent().getSerializableExtra("group_member");
        team_id = getIntent().getStringExtra("team_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member_edit;
    }

    @Override
    protected void initView() {
        setTitle("编辑成员");
        edName = findViewById(R.id.ed_name);
        edPhone = findViewById(R.id.ed_phone);
        swIsAdmin = findViewById(R.id.sw_is_admin);
        swIsEnable = findViewById(R.id.sw_is_enable);
        scheduleOn = findViewById(R.id.schedule_on);
        getTitleBar().setRightTitle("保存");
        getTitleBar().setRightIconGravity(Gravity.LEFT);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGroupMember();
            }
        });
    }

    @Override
    protected void initData() {
        edName.setText(groupMemberBean.getRelatedUserName());
        if (!StringUtils.isEmpty(groupMemberBean.getPhone_code())) {
            edPhone.setText(groupMemberBean.getPhone_code());
        }
        // Only the value 1 counts as admin; any other value leaves the switch off.
        if (groupMemberBean.getIsAdmin() == 1) {
            swIsAdmin.setChecked(true);
        } else {
            swIsAdmin.setChecked(false);
        }

        // The schedule flag is inverted: a stored 0 turns the switch on. updateGroupMember inverts
        // it back, so bean 0 → checked → is_on_schedule 0, and a round trip keeps the value.
        if (groupMemberBean.getScheduleOn() == 0) {
            scheduleOn.setChecked(true);
        } else {
            scheduleOn.setChecked(false);
        }
    }

    /**
     * 更改成员信息
     */
    private void updateGroupMember() {
        // The name is the only required field; an empty phone is still sent, as an empty string.
        if (StringUtils.isEmpty(edName.getEditableText().toString())) {
            ToastUtils.show("请输入昵称");
            return;
        }
        // The admin switch maps to is_admin 1 or 0, and the schedule switch maps to is_on_schedule
        // 0 when checked and 1 when not, mirroring initData.
        EasyHttp.post(this)
                .api(new UpdateGroupMemberApi()
                        .setUser_relate_id(groupMemberBean.getUserRelateId())
                        .setRelated_user_name(edName.getEditableText().toString())
                        .setTeam_id(team_id)
                        .setPhone_code(edPhone.getEditableText().toString())
                        .setIs_admin(swIsAdmin.isChecked() ? 1 : 0)
                        .setIs_on_schedule(scheduleOn.isChecked() ? 0 : 1)
                )
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("修改成功");
                        // Tells subscribers of "group_member_change" that a member was modified.
                        BusUtils.post("group_member_change");
                        // The admin event is posted only when the edited member is the logged-in
                        // user, matched against "user_id" in shared preferences, so subscribers
                        // learn that user's new admin state.
                        if (!StringUtils.isEmpty(groupMemberBean.getRelatedUserId()) && groupMemberBean.getRelatedUserId().equals(SPStaticUtils.getString("user_id"))) {
                            BusUtils.post("group_admin_change", swIsAdmin.isChecked());
                        }
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // After the base failure handling, the exception message is also shown as
                        // a toast.
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
}
