/*
 * Shows a centred form for adding a member to a team. Commit checks that a name was entered, then
 * posts the name, phone and team id with the admin flag fixed at 0. On either outcome it shows a
 * toast, tells the caller through OnUpdateListener and closes.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.AddTeamMemberApi;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

public class GroupMemberAddDialog extends CenterPopupView {


    private TextView tvTitleTips;
    private EditText edName;
    /**
     * Looked up with the other views, but the add request always sends is_admin 0, whatever this
     * switch shows.
     */
    private SwitchButton swbManager;
    private TextView tvCancel;
    private Button btnCommit;
    private TextView tvTitleTips2;
    private EditText edPhone;

    private OnUpdateListener onUpdateListener;
    /**
     * The team the new member is added to; it is passed unchanged into the request.
     */
    private String team_id;

    public GroupMemberAddDialog(Context context, String team_id, OnUpdateListener onUpdateListener) {
        super(context);
        this.onUpdateListener = onUpdateListener;
        this.team_id = team_id;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();

        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is checked; the phone is sent as typed, even when it is empty.
                if (StringUtils.isEmpty(edName.getText().toString())) {
                    ToastUtils.show("请输入成员名");
                } else {
                    addGroupMember();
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


    private void addGroupMember() {

        // post(this) uses the popup as the request's lifecycle owner. The wrapped OnHttpListener's
        // methods are empty, so the overrides in the anonymous subclass decide the whole outcome.
        EasyHttp.post(this).api(new AddTeamMemberApi()

                .setPhone_code(edPhone.getText().toString())
                .setRelated_user_name(edName.getText().toString())
                .setTeam_id(team_id)
                .setIs_admin(0)//默认非管理员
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
                ToastUtils.show("创建成功");
                // The listener passed to the constructor must be non-null, as both outcomes call
                // it without a check.
                onUpdateListener.onSucceed();
                dismiss();
            }

            @Override
            public void onFail(Exception e) {
                // super.onFail forwards to the wrapped listener, whose onFail is empty.
                super.onFail(e);
                ToastUtils.show(e.getMessage());
                onUpdateListener.onFailed();
                // The popup closes on failure as well, so retrying means opening it again.
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_group_user_add;
    }

    public interface OnUpdateListener {
        void onSucceed();

        void onFailed();
    }

}
