/*
 * Adds a member to the team whose id arrives in the intent. The title bar's save action sends the
 * name, the phone, and two switches for admin and scheduling to the team member API. A loading
 * popup blocks the screen while the request runs. On success it posts group_member_change, which
 * the group main screen turns into a member list refresh, and then closes.
 */
package com.dl.schedule.activity.group;

import android.view.View;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.AddTeamMemberApi;
import com.dl.schedule.widget.RegexEditText;
import com.dl.schedule.widget.SwitchButton;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import okhttp3.Call;

public class GroupMemberAddActivity extends BaseActivity {

    private String team_id;
    private RegexEditText edName;
    private RegexEditText edPhone;
    private SwitchButton swIsAdmin;
    private SwitchButton scheduleOn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member_add;
    }

    @Override
    protected void init() {
        super.init();
        // Passed unchanged into the request as the team the member joins.
        team_id = getIntent().getStringExtra("team_id");
    }

    @Override
    protected void initView() {
        setTitle("添加成员");
        edName = findViewById(R.id.ed_name);
        edPhone = findViewById(R.id.ed_phone);
        swIsAdmin = findViewById(R.id.sw_is_admin);
        scheduleOn = findViewById(R.id.schedule_on);
        getTitleBar().setRightTitle("保存");
        getTitleBar().setRightIconGravity(3);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroupMember();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 添加成员
     */
    private void addGroupMember() {
        // Only the name is required here; the phone text is sent as typed, even when empty.
        if (StringUtils.isEmpty(edName.getEditableText().toString())) {
            ToastUtils.show("请输入昵称");
            return;
        }
        // Outside touches cannot dismiss it; onEnd closes it after success or failure.
        BasePopupView loadView = new XPopup.Builder(getActivityContext())
                .dismissOnTouchOutside(false)
                .asLoading()
                .show();
        EasyHttp.post(this)
                .api(new AddTeamMemberApi().setPhone_code(edPhone.getEditableText().toString())
                        .setRelated_user_name(edName.getEditableText().toString())
                        .setTeam_id(team_id).setIs_admin(swIsAdmin.isChecked() ? 1 : 0).setIs_on_schedule(!scheduleOn.isChecked() ? 1 : 0))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("创建成功");
                        BusUtils.post("group_member_change");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The screen stays open on failure so the user can fix the input and save
                        // again.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        if (loadView != null) {
                            loadView.dismiss();
                        }
                    }
                });
    }
}
