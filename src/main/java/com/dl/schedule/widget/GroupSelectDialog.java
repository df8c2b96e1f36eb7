/*
 * Drop-down popup that lists the user's groups so one can be picked. onCreate binds the views,
 * shows the saved team name, routes the adapter's item clicks to the OnSelectListener and starts
 * loading. getGroupList fills the adapter first from the HTTP cache and then from the network,
 * marking team_id as selected each time. Other taps open group creation or close the popup.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupSelectAdapter;
import com.dl.schedule.activity.group.GroupCreateAndJoinActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.api.GetMyGroupListV2Api;
import com.dl.schedule.utils.OnItemClickListener;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.HttpRequest;
import com.lxj.xpopup.impl.PartShadowPopupView;

public class GroupSelectDialog extends PartShadowPopupView {

    private RecyclerView rvGroup;
    private StatusLayout slGroup;
    private LinearLayout llGroupTop;
    private LinearLayout llGroup;
    private DrawableTextView tvGroupName;
    private TextView tvGroupAddCreate;
    private GroupSelectAdapter groupSelectAdapter;
    private OnSelectListener onSelectListener;
    /**
     * Id of the group marked as selected whenever the list is filled.
     */
    private String team_id;

    public GroupSelectDialog(Context context, String team_id, OnSelectListener onSelectListener) {
        super(context);
        this.team_id = team_id;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_group_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // Shows "--" when no team_name is saved.
        tvGroupName.setText(SPStaticUtils.getString("team_name", "--"));
        groupSelectAdapter = new GroupSelectAdapter();
        rvGroup.setAdapter(groupSelectAdapter);
        rvGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        groupSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int groupIndex) {
                if (onSelectListener != null) {
                    // The index is looked up in the adapter's current list, so after a refresh it
                    // returns the group now at that row; the popup closes whether or not a
                    // listener was given.
                    onSelectListener.OnSelect(view, groupSelectAdapter.getGroupLists().get(groupIndex));
                }
                dismiss();
            }
        });
        // Runs after the adapter is attached, because both the cache and network results write
        // into it.
        getGroupList();

        tvGroupAddCreate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(GroupCreateAndJoinActivity.class);
            }
        });

        // Tapping the ll_group area closes the popup without selecting anything.
        llGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initView() {
        rvGroup = findViewById(R.id.rv_group);
        slGroup = findViewById(R.id.sl_group);
        llGroupTop = findViewById(R.id.ll_group_top);
        llGroup = findViewById(R.id.ll_group);
        tvGroupName = findViewById(R.id.tv_group_name);
        tvGroupAddCreate = findViewById(R.id.tv_group_add_create);
    }

    private void getGroupList() {
        HttpRequest request = EasyHttp.get(this).api(GetMyGroupListV2Api.class);
        OnHttpListener<BaseListResponse<GroupManageListBean>> listener = new OnHttpListener<BaseListResponse<GroupManageListBean>>() {
            @Override
            public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                // Only a successful, non-empty reply replaces the list; an empty or failed reply
                // keeps whatever the cache filled.
                if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                    groupSelectAdapter.setGroupLists(result.getData());
                    groupSelectAdapter.setSelectGroup(team_id);
                }
            }

            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onSucceed(BaseListResponse<GroupManageListBean> result, boolean isCache) {
                // Defers to the interface's default handling for the variant that carries the
                // cache flag.
                OnHttpListener.super.onSucceed(result, isCache);
            }
        };

        // show cached groups first, then refresh from the server
        BaseListResponse<GroupManageListBean> data = (BaseListResponse<GroupManageListBean>) EasyConfig.getInstance()
                .getHandler()
                .readCache(request, request.getRequestHandler().getType(listener), request.getRequestCache().getCacheTime());

        // The cache read is synchronous and its result is cast unchecked to the listener's
        // response type; it is used only when it passes the same checks as a network reply.
        if (data != null && data.getSuccess() && data.getData() != null && data.getData().size() != 0) {
            groupSelectAdapter.setGroupLists(data.getData());
            groupSelectAdapter.setSelectGroup(team_id);
        }
        // The request is sent after the cache fill, so a non-empty network result overwrites the
        // cached list.
        request.request(listener);
    }

    public interface OnSelectListener {
        void OnSelect(View view, GroupManageListBean groupManageListBean);
    }
}
