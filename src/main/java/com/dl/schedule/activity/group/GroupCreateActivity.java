/*
 * Creates a new team from a user-entered name, after a confirmation dialog. The "type" intent
 * extra picks what happens next. With 1, the team list is fetched, the first team is stored in
 * preferences as the current one, and GroupMainActivity opens with all other activities cleared.
 * With any other value, the screen just closes. The same flag is passed on when the user switches
 * to the join screen instead.
 */
package com.dl.schedule.activity.group;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateGroupApi;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.DrawableTextView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

public class GroupCreateActivity extends BaseActivity {

    /**
     * 1 means the user arrives with no team and must be moved into group mode after creation; 0,
     * the default, means just return.
     */
    private int type;

    private ClearEditText etGroupName;

    private Button btnConfirm;

    private DrawableTextView tvGoJoin;

    @Override
    protected void init() {
        super.init();
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create;
    }

    @Override
    protected void initView() {
        setTitle("创建团队");
        etGroupName = findViewById(R.id.et_group_name);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvGoJoin = findViewById(R.id.tv_go_join);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before the dialog opens so that an empty name never reaches the
                // confirmation step.
                String group_name = etGroupName.getEditableText().toString();
                if (StringUtils.isEmpty(group_name)) {
                    ToastUtils.show("请输入团队名称");
                    return;
                }

                new XPopup.Builder(getActivityContext())
                        .asCustom(new ConfirmDialog(getActivityContext(), "确定要创建该团队吗？", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void OnConfirm(View view) {
                                // The text is read again when the dialog is confirmed, so the name
                                // sent is the one present at that moment.
                                String group_name = etGroupName.getEditableText().toString();
                                createGroup(group_name);

                            }
                        })).show();
            }
        });

        // Forwards type 1 to the join screen so it handles its own result the same way. This
        // screen finishes in both cases.
        tvGoJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    Intent intent = new Intent(getActivityContext(), GroupJoinActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    ActivityUtils.startActivity(GroupJoinActivity.class);
                }
                finish();

            }
        });


    }

    @Override
    protected void initData() {

    }

    private void createGroup(String group_name) {
        // Checked again because the field can be emptied while the dialog is open.
        if (StringUtils.isEmpty(group_name)) {
            ToastUtils.show("请输入团队名称");
            return;
        }
        EasyHttp.post(this)
                .api(new CreateGroupApi()
                        .setName(group_name)
                )
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        ToastUtils.show("创建成功");
                        // Posted before the branch, so listeners learn about the new team even
                        // when this screen goes on to fetch the list.
                        BusUtils.post("group_change");

                        if (type == 1) {
                            getGroupList();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });

    }


    //获取列表
    private void getGroupList() {
        // Switches the app into group mode on the first team the list returns. The list request is
        // read through a separate list response type.
        EasyHttp.get(this)
                .api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {

                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        // The request must succeed and the list must hold at least one entry;
                        // otherwise the user stays here with an error toast.
                        if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                            Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                            intent.putExtra("team_id", result.getData().get(0).getTeamId());
                            intent.putExtra("is_admin", result.getData().get(0).getIs_admin() == 1);
                            // Stores the chosen team's id, admin flag, name and QR code, and sets
                            // group mode to true, for later screens to read.
                            SPStaticUtils.put("team_id", result.getData().get(0).getTeamId());
                            SPStaticUtils.put("is_admin", result.getData().get(0).getIs_admin() == 1);
                            SPStaticUtils.put("team_name", result.getData().get(0).getTeamName());
                            SPStaticUtils.put("qr_code", result.getData().get(0).getTeamQcode());
                            SPStaticUtils.put("group_mode", true);

                            startActivity(intent);
                            // Leaves only the newest activity in the stack and then finishes this
                            // one, so Back cannot return to the creation flow.
                            ActivityUtils.finishAllActivitiesExceptNewest();
                            finish();
                        } else {
                            ToastUtils.show("获取团队信息失败，请稍候再试");
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only this toast is shown; the base failure handling is not called.
                        ToastUtils.show("获取团队信息失败，请稍候再试");

                    }
                });
    }
}
