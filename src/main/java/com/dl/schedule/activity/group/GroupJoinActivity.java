/*
 * Searches teams by keyword, lists the results, and lets the user join a team, open its details,
 * or go to team creation. The type extra changes two paths, and only the value 1 is tested. With
 * type 1, the create screen is opened with type 1 as well. A successful join with type 1 also
 * fetches the user's team list and enters the first team. Other type values only post a
 * "group_change" bus event after joining.
 */
package com.dl.schedule.activity.group;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupSearchAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.http.api.JoinGroupApi;
import com.dl.schedule.http.api.SearchGroupApi;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.DrawableTextView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import okhttp3.Call;

public class GroupJoinActivity extends BaseActivity {
    private ClearEditText etGroupName;
    private Button btnSearch;
    private RecyclerView rvGroupResult;
    private DrawableTextView tvGoJoin;
    private DrawableTextView tvEmpty;
    private GroupSearchAdapter searchAdapter;
    /**
     * Read from the intent with a default of 0. Only the value 1 changes behaviour.
     */
    private int type;

    @Override
    protected void init() {
        super.init();
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_join;
    }

    @Override
    protected void initView() {
        setTitle("加入团队");
        etGroupName = findViewById(R.id.et_group_name);
        btnSearch = findViewById(R.id.btn_search);
        rvGroupResult = findViewById(R.id.rv_group_result);
        tvGoJoin = findViewById(R.id.tv_go_join);
        tvEmpty = findViewById(R.id.tv_empty);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field text is passed as typed; searchGroup does the validation.
                searchGroup(etGroupName.getEditableText().toString());
            }
        });
        tvGoJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches close this screen after starting the create screen, and only type
                // 1 is forwarded to it.
                if (type == 1) {
                    Intent intent = new Intent(getActivityContext(), GroupCreateActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    ActivityUtils.startActivity(GroupCreateActivity.class);
                }
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        searchAdapter = new GroupSearchAdapter();
        rvGroupResult.setAdapter(searchAdapter);
        rvGroupResult.setLayoutManager(new LinearLayoutManager(this));
        // Positions index into the adapter's current list, so they refer to the latest successful
        // search.
        searchAdapter.setOnOptionClickListener(new GroupSearchAdapter.OnOptionClickListener() {
            @Override
            public void OnJoinClick(View view, int postion) {
                // Joining uses the item's team code, while the item click below opens details by
                // team id.
                joinGroup(searchAdapter.getGroupListBeans().get(postion).getTeamQcode());
            }

            @Override
            public void OnItemClick(View view, int postion) {
                Intent intent = new Intent(getActivityContext(), GroupGuideDetailsActivity.class);
                intent.putExtra("team_id", searchAdapter.getGroupListBeans().get(postion).getTeamId());
                startActivity(intent);
            }
        });
    }

    private void searchGroup(String filed) {
        // Only null or zero-length input is rejected here, so a keyword of spaces is still sent.
        if (StringUtils.isEmpty(filed)) {
            ToastUtils.show("请输入关键字");
            return;
        }
        // The loading popup is dismissed in onEnd, which covers both success and failure.
        BasePopupView loadView = new XPopup.Builder(getActivityContext()).asLoading().show();
        EasyHttp.get(this).api(new SearchGroupApi().setKeyword(filed)).request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
            @Override
            public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                // An empty list is handled like a failed search: the empty view is shown and the
                // list is hidden, while the adapter keeps its previous items.
                if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                    tvEmpty.setVisibility(View.GONE);
                    rvGroupResult.setVisibility(View.VISIBLE);
                    searchAdapter.setGroupListBeans(result.getData());
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    rvGroupResult.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Unlike the other callbacks, this onFail does not call super and only shows the
                // empty view.
                tvEmpty.setVisibility(View.VISIBLE);
                rvGroupResult.setVisibility(View.GONE);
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

    private void joinGroup(String code) {
        new XPopup.Builder(getActivityContext()).asCustom(new ConfirmDialog(getActivityContext(), "确定要加入该团队吗？", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm(View view) {
                EasyHttp.post(GroupJoinActivity.this).api(new JoinGroupApi().setTeam_code(code).setUser_id(SPStaticUtils.getString("user_id"))).request(new HttpCallback<BaseResponse<Object>>(GroupJoinActivity.this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("加入成功");
                        // The "group_change" event is posted on each successful join, whatever
                        // type is.
                        BusUtils.post("group_change");
                        // With type 1, the app moves straight into a team after the join;
                        // otherwise the user stays on the search screen.
                        if (type == 1) {
                            getGroupList();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
            }
        })).show();

    }
    private void getGroupList() {
        // The team list is requested with no parameters and is read only in this join flow.
        EasyHttp.get(this).api(GetGroupManageListV2Api.class).request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
            @Override
            public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                    Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                    // The first team in the list becomes the current one. For example, is_admin 1
                    // gives true and any other value gives false.
                    intent.putExtra("team_id", result.getData().get(0).getTeamId());
                    intent.putExtra("is_admin", result.getData().get(0).getIs_admin() == 1);
                    // These are the same preference keys the details screen writes after a join,
                    // so GroupMainActivity sees consistent state from either path.
                    SPStaticUtils.put("team_id", result.getData().get(0).getTeamId());
                    SPStaticUtils.put("is_admin", result.getData().get(0).getIs_admin() == 1);
                    SPStaticUtils.put("team_name", result.getData().get(0).getTeamName());
                    SPStaticUtils.put("qr_code", result.getData().get(0).getTeamQcode());
                    SPStaticUtils.put("group_mode", true);
                    startActivity(intent);
                    // All other activities are finished, and finish() also closes this screen in
                    // case it is still the newest.
                    ActivityUtils.finishAllActivitiesExceptNewest();
                    finish();
                } else {
                    ToastUtils.show("获取团队信息失败，请稍候再试");
                }
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("获取团队信息失败，请稍候再试");
            }
        });
    }
}
