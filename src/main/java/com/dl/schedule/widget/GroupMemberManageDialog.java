/*
 * Shows a centred form for editing an existing team member. onCreate fills the name, phone and
 * admin switch from the given bean, and switch changes are written back into that bean. Commit
 * checks for a name, then posts the member's relate id, name, team id, phone and admin flag.
 * Either outcome shows a toast, calls the caller's OnUpdateListener and closes the popup.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.GroupMemberBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.UpdateGroupMemberApi;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

public class GroupMemberManageDialog extends CenterPopupView {


    private TextView tvTitleTips;
    private EditText edName;
    private SwitchButton swbManager;
    private TextView tvCancel;
    private Button btnCommit;
    private TextView tvTitleTips2;
    private EditText edPhone;

    /**
     * The caller's object: the switch listener changes its isAdmin in place, so toggles remain
     * even after a cancel or a failed request.
     */
    private GroupMemberBean groupMemberBean;
    private OnUpdateListener onUpdateListener;
    private String team_id;

    public GroupMemberManageDialog(Context context, GroupMemberBean groupMemberBean, String team_id, OnUpdateListener onUpdateListener) {
        super(context);

        this.groupMemberBean = groupMemberBean;
        this.onUpdateListener = onUpdateListener;
        this.team_id = team_id;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // Requires a non-null bean, since it is read here before any check.
        edName.setText(groupMemberBean.getRelatedUserName());
        // With a null phone, the field keeps its layout content.
        if (groupMemberBean.getPhone_code() != null) {
            edPhone.setText(groupMemberBean.getPhone_code());
        }
        // The real listener is attached only after the initial state is set, so anything
        // setChecked reports during prefill reaches this empty listener rather than the bean.
        swbManager.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            }
        });

        // Any isAdmin value other than 1, such as 0 or 2, shows the switch off.
        if (groupMemberBean != null && groupMemberBean.getIsAdmin() == 1) {
            swbManager.setChecked(true);
        } else {
            swbManager.setChecked(false);
        }

        swbManager.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    groupMemberBean.setIsAdmin(1);
                } else {
                    groupMemberBean.setIsAdmin(0);
                }
            }
        });

        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required; the phone is sent as typed, even when it is empty.
                if (StringUtils.isEmpty(edName.getText().toString())) {
                    ToastUtils.show("请输入成员名");
                } else {
                    updateGroupMember();
                }
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }

    private void initView() {
        tvTitleTips = (TextView) findViewById(R.id.tv_title_tips);
        edName = (EditText) findViewById(R.id.ed_name);
        swbManager = (SwitchButton) findViewById(R.id.swb_manager);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        tvTitleTips2 = (TextView) findViewById(R.id.tv_title_tips_2);
        edPhone = (EditText) findViewById(R.id.ed_phone);

    }


    private void updateGroupMember() {

        // The admin flag sent is read from the switch, not the bean: switched on sends 1, off
        // sends 0. post(this) uses the popup as lifecycle owner, and the wrapped OnHttpListener is
        // empty, so the subclass overrides decide the outcome.
        EasyHttp.post(this).api(new UpdateGroupMemberApi()
                .setUser_relate_id(groupMemberBean.getUserRelateId())
                .setRelated_user_name(edName.getText().toString())
                .setTeam_id(team_id)
                .setPhone_code(edPhone.getText().toString())
                .setIs_admin(swbManager.isChecked() ? 1 : 0)
        ).request(new HttpCallback<BaseResponse<Object>>(new OnHttpListener() {
            @Override
            public void onSucceed(Object result) {

            }

            @Override
            public void onFail(Exception e) {

            }
        }) {
            @Override
            public void onSucceed(BaseResponse<Object> result) {
                ToastUtils.show("修改成功");
                // The listener passed to the constructor must be non-null, as both outcomes call
                // it without a check.
                onUpdateListener.onSucceed();
                dismiss();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ToastUtils.show(e.getMessage());
                onUpdateListener.onFailed();
                // The popup closes on failure too, while any toggles already written to the bean
                // stay.
                dismiss();
            }
        });
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_group_user_manage;
    }

    public interface OnUpdateListener {
        void onSucceed();

        void onFailed();
    }

}
