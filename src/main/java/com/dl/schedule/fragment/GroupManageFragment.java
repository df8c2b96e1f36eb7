/*
 * Shows the members of the selected team along with the team's management shortcuts. The team id
 * and admin flag come from the arguments, and an activity-scoped GroupMainViewModel can later
 * switch the team, ask for a reload or change admin rights. initView wires the header and shortcut
 * views to activities and dialogs, initData builds the swipe-menu, drag-sortable member list and
 * does the first load, and initObs keeps team_id, isAdmin and the list in step with the ViewModel.
 * Loaded members sit in groupMemberBeans, which drags reorder in place and sortMember sends back
 * as positions once a drag settles. Deletions go to the server and are followed by a full reload.
 */
package com.dl.schedule.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupMemberAdapter;
import com.dl.schedule.activity.group.GroupCreateActivity;
import com.dl.schedule.activity.group.GroupDetailsActivity;
import com.dl.schedule.activity.group.GroupJoinActivity;
import com.dl.schedule.activity.group.GroupMemberAddActivity;
import com.dl.schedule.activity.group.GroupMemberEditActivity;
import com.dl.schedule.activity.group.GroupShiftManageActivity;
import com.dl.schedule.activity.group.PreViewWebViewActivity;
import com.dl.schedule.activity.group.ScanCodeActivity;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.base.action.StatusAction;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.GroupMemberBean;
import com.dl.schedule.bean.GroupSortBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.DeleteGroupMemberApi;
import com.dl.schedule.http.api.GetGroupMemberListApi;
import com.dl.schedule.http.api.GroupMemberSortApi;
import com.dl.schedule.utils.PermissionInterceptor;
import com.dl.schedule.utils.YykTimeUtils;
import com.dl.schedule.viewModel.GroupMainViewModel;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.GroupSelectDialog;
import com.dl.schedule.widget.InviteQRCodeDialog;
import com.dl.schedule.widget.StatusLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.body.JsonBody;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The StatusAction calls showComplete and showEmpty in the load callbacks are made against the
 * StatusLayout returned by getStatusLayout.
 */
public class GroupManageFragment extends BaseFragment implements StatusAction {

    private LinearLayout llGroup;
    private TextView tvGroupName;
    private ImageView ivGroupAdd;
    private ImageView ivGroupSearch;
    private ImageView ivGroupScan;
    private LinearLayout llInviteMember;
    private LinearLayout llAddMember;
    private LinearLayout llShiftManage;
    private LinearLayout llShiftPreview;
    private LinearLayout llGroupInfo;
    private TextView tvGroupMemberTitle;
    private SmartRefreshLayout srfMember;
    private StatusLayout slMember;
    private SwipeRecyclerView rvGroupMember;

    private GroupMemberAdapter groupMemberAdapter;

    /**
     * Id of the team on screen. It starts from the arguments and is replaced whenever the
     * ViewModel publishes another team, so every click handler and request reads whichever value
     * is current when it runs.
     */
    private String team_id;
    /**
     * Members from the latest non-empty response. The drag listener swaps entries in it and
     * sortMember turns its order into positions, and the reference is replaced on each successful
     * load.
     */
    private List<GroupMemberBean> groupMemberBeans = new ArrayList<>();
    /**
     * Starts from the arguments (false if absent) and is overwritten by the ViewModel's admin
     * value. It gates the shift and add-member screens, swipe menus, drag sorting and the list
     * title.
     */
    private boolean isAdmin = false;
    private LinearLayout llGroupTop;
    /**
     * Shared with the hosting activity. It is the channel through which team switches, reload
     * requests and admin changes reach this fragment.
     */
    private GroupMainViewModel groupMainViewModel;
    private View vTop;



    /**
     * Stores both values under the keys init reads back, so a recreated fragment gets the same
     * team and admin flag.
     */
    public static GroupManageFragment newInstance(String team_id,boolean isAdmin) {
        Bundle args = new Bundle();
        args.putString("team_id",team_id);
        args.putBoolean("is_admin",isAdmin);
        GroupManageFragment fragment = new GroupManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();

        // Scoped to the hosting activity, so this is the same GroupMainViewModel instance that
        // anything else in that activity obtains.
        groupMainViewModel = new ViewModelProvider(getActivity()).get(GroupMainViewModel.class);
        // Without arguments team_id stays null and isAdmin stays false, so the admin-only actions
        // are refused.
        if(getArguments() != null){
            team_id = getArguments().getString("team_id");
            isAdmin = getArguments().getBoolean("is_admin",false);
        }
    }


    @Override
    public void initView() {
        llGroup = (LinearLayout) findViewById(R.id.ll_group);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        ivGroupAdd = (ImageView) findViewById(R.id.iv_group_add);
        ivGroupSearch = (ImageView) findViewById(R.id.iv_group_search);
        ivGroupScan = (ImageView) findViewById(R.id.iv_group_scan);
        llInviteMember = (LinearLayout) findViewById(R.id.ll_invite_member);
        llAddMember = (LinearLayout) findViewById(R.id.ll_add_member);
        llShiftManage = (LinearLayout) findViewById(R.id.ll_shift_manage);
        llShiftPreview = (LinearLayout) findViewById(R.id.ll_shift_preview);
        llGroupInfo = (LinearLayout) findViewById(R.id.ll_group_info);
        tvGroupMemberTitle = (TextView) findViewById(R.id.tv_group_member_title);
        srfMember = (SmartRefreshLayout) findViewById(R.id.srf_member);
        slMember = (StatusLayout) findViewById(R.id.sl_member);
        rvGroupMember = (SwipeRecyclerView) findViewById(R.id.rv_group_member);
        llGroupTop = (LinearLayout) findViewById(R.id.ll_group_top);
        vTop = (View) findViewById(R.id.v_top);

        // Uses the team name cached in preferences, or a default title when none is stored. The
        // group-info observer overwrites it when a team is published.
        tvGroupName.setText(SPStaticUtils.getString("team_name","团队管理"));

        // Sizes vTop for the status bar over a transparent status bar with dark icons.
        // onHiddenChanged repeats exactly this setup.
        ImmersionBar.with(this).titleBar(vTop)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .init();

        ivGroupAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.startActivity(GroupCreateActivity.class);

            }
        });

        ivGroupSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.startActivity(GroupJoinActivity.class);

            }
        });

        ivGroupScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes straight to the scanner when the camera is already granted. Otherwise it
                // asks first, and the scanner opens only from the granted callback.
                if(XXPermissions.isGranted(getMContext(), Permission.CAMERA)){
                    ActivityUtils.startActivity(ScanCodeActivity.class);
                }else{
                    XXPermissions.with(getMContext())
                            .permission(Permission.CAMERA)
                            .interceptor(new PermissionInterceptor())
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {

                                    ActivityUtils.startActivity(ScanCodeActivity.class);

                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // A denial only shows a toast, and the scanner is not opened.
                                    ToastUtils.show("您拒绝了权限，无法使用！");
                                }
                            });
                }

            }
        });

        // Pull-to-refresh reloads whatever team_id holds at that moment. Each result path of
        // getGroupMember ends the refresh animation.
        srfMember.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                getGroupMember(team_id);

            }
        });

        llShiftManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Non-admins get a toast. Admins open the shift screen with the current team id as
                // an extra.
                if(isAdmin) {
                    Intent intent = new Intent(getMContext(), GroupShiftManageActivity.class);
                    intent.putExtra("team_id", team_id);
                    startActivity(intent);
                }else {
                    ToastUtils.show("只有管理员才有权限哦");
                }

            }
        });

        llAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same admin gate as the shift screen, here for adding members.
                if(isAdmin) {
                    Intent intent = new Intent(getMContext(), GroupMemberAddActivity.class);
                    intent.putExtra("team_id", team_id);
                    startActivity(intent);
                }else {
                    ToastUtils.show("只有管理员才有权限哦");
                }

            }
        });

        llInviteMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The invite dialog is built from the QR value cached in preferences and the host
                // activity.
                new XPopup.Builder(getMContext())
                        .asCustom(new InviteQRCodeDialog(getMContext(),
                                SPStaticUtils.getString("qr_code"),getActivity()))
                        .show();

            }
        });

        llShiftPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both bounds are derived by YykTimeUtils from the current moment. They go into
                // the preview URL with team_id, so the preview always covers the period around
                // today.
                Date startDate = TimeUtils.millis2Date(TimeUtils.getNowMills());
                String startTime = YykTimeUtils.getMinMonthDate(startDate);
                String endTime = YykTimeUtils.getMaxMonthDate(startDate);

                Intent intent = new Intent(getMContext(), PreViewWebViewActivity.class);
                intent.putExtra("url",String.format("https://schedule.example/h5_report/#/preview-app?startDate=%s&endDate=%s&team_id=%s",
                        startTime,endTime,team_id));
                intent.putExtra("title","排班表预览");
                startActivity(intent);

            }
        });

        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Anchors the team picker below vTop and gives it the current team_id.
                new XPopup.Builder(getMContext())
                        .atView(vTop)
                        .popupPosition(PopupPosition.Bottom)
                .asCustom(new GroupSelectDialog(getMContext(), team_id, new GroupSelectDialog.OnSelectListener() {
                    @Override
                    public void OnSelect(View view, GroupManageListBean groupManageListBean) {

                        // The chosen team is broadcast on the bus as select_group_change rather
                        // than applied here. This fragment changes team only when the ViewModel's
                        // group info changes.
                        BusUtils.post("select_group_change",groupManageListBean);

                    }
                })).show()
                ;

            }
        });

        llGroupInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens team details for the current team id.
                Intent intent = new Intent(getMContext(), GroupDetailsActivity.class);
                intent.putExtra("team_id",team_id);
                startActivity(intent);

            }
        });

    }

    @Override
    public void initData() {

        groupMemberAdapter = new GroupMemberAdapter();

        // The argument value decides edit mode until the admin observer in initObs sets it again.
        groupMemberAdapter.setCanEdit(isAdmin);

        // 菜单创建器。
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

                // Both items share the same size and text style and differ only in label and
                // background colour.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getMContext());
                deleteItem.setText("删除");
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setTextSize(12);
                deleteItem.setHeight(ConvertUtils.dp2px(80));
                deleteItem.setWidth(ConvertUtils.dp2px(65));
                deleteItem.setBackgroundColor(Color.parseColor("#FFD14444"));

                SwipeMenuItem editItem = new SwipeMenuItem(getMContext());
                editItem.setText("编辑");
                editItem.setTextColor(Color.WHITE);
                editItem.setTextSize(12);
                editItem.setHeight(ConvertUtils.dp2px(80));
                editItem.setWidth(ConvertUtils.dp2px(65));
                editItem.setBackgroundColor(Color.parseColor("#3564D1"));

                // Edit is added first, so it takes menu position 0 and delete takes position 1.
                // The click listener below depends on that order.
                rightMenu.addMenuItem(editItem);
                rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。

            }
        };

        // 设置菜单创建器。
        rvGroupMember.setSwipeMenuCreator(mSwipeMenuCreator);

        // 菜单点击监听。
        rvGroupMember.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // 先关闭菜单。
                menuBridge.closeMenu();

                // 左侧还是右侧菜单：
                int direction = menuBridge.getDirection();

                // 菜单在Item中的Position：0 编辑，其余为删除
                if(menuBridge.getPosition() == 0){

                    // Position 0 is edit. The member at adapterPosition is read from the adapter's
                    // own list and passed to the edit screen together with the team id.
                    Intent intent = new Intent(getMContext(), GroupMemberEditActivity.class);
                    intent.putExtra("team_id",team_id);
                    intent.putExtra("group_member",groupMemberAdapter.getGroupMemberBeans().get(adapterPosition));
                    startActivity(intent);

                }else{
                    // Any other position is delete, which needs confirmation. Nothing is removed
                    // locally at this point.
                    new XPopup.Builder(getMContext())
                            .autoDismiss(true)
                            .asCustom(new ConfirmDialog(getMContext(),
                                    "提示",
                                    "确定要删除该成员吗？",
                                    "确定删除",
                                    "再想想",
                                    new ConfirmDialog.OnConfirmListener() {
                                        @Override
                                        public void OnConfirm(View view) {

                                            // Uses the adapterPosition captured when the menu was
                                            // tapped and sends that member's user relate id. A
                                            // successful delete reloads the whole list.
                                            deleteGroupMember(groupMemberAdapter.getGroupMemberBeans().get(adapterPosition).getUserRelateId());

                                        }
                                    }))
                            .show();
                }

            }
        });

        // Swipe menus open only for admins, and the admin observer toggles this again later.
        rvGroupMember.setSwipeItemMenuEnabled(isAdmin);

        groupMemberAdapter.setOnOptionClickListener(new GroupMemberAdapter.OnOptionClickListener() {
            @Override
            public void OnOptionClick(View view, int position) {

                // The row's option button opens the same right-hand menu that a swipe would.
                rvGroupMember.smoothOpenRightMenu(position);

            }

            @Override
            public void OnItemClick(View view, int position) {

                // A tap on the row opens the same edit screen as menu position 0.
                Intent intent = new Intent(getMContext(), GroupMemberEditActivity.class);
                intent.putExtra("team_id",team_id);
                intent.putExtra("group_member",groupMemberAdapter.getGroupMemberBeans().get(position));
                startActivity(intent);

            }

            @Override
            public void OnLongClick(View view, int position) {

            }
        });


        // 监听拖拽，更新UI。
        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 此方法在Item拖拽交换位置时被调用。
                // 第一个参数是要交换位置的Item，第二个是目标位置的Item。

                // 交换数据，并更新adapter。
                int fromPosition = srcHolder.getAdapterPosition();
                // The item touch helper calls this once for each neighbour crossed. Dragging row 0
                // down to row 2 swaps 0 and 1, then 1 and 2, so [A, B, C] becomes [B, A, C] and
                // then [B, C, A].
                int toPosition = targetHolder.getAdapterPosition();
                // The swap is made on groupMemberBeans, the list sortMember later reads. Returning
                // true accepts the move.
                Collections.swap(groupMemberBeans, fromPosition, toPosition);
                groupMemberAdapter.notifyItemMoved(fromPosition, toPosition);

                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // 此方法在Item在侧滑删除时被调用。

                // 从数据源移除该Item对应的数据，并刷新adapter。
                int adapterPosition = srcHolder.getAdapterPosition();
                // The row is removed only from the local list, and no request is sent from here.
                groupMemberBeans.remove(adapterPosition);
                groupMemberAdapter.notifyItemRemoved(adapterPosition);
            }
        };

        rvGroupMember.setOnItemMoveListener(mItemMoveListener);// 监听拖拽和侧滑删除。

        if(isAdmin == true) {

            // Admins can long-press to drag rows, and the title gains a smaller grey hint
            // describing drag and swipe.
            rvGroupMember.setLongPressDragEnabled(true);// 拖拽排序。

            SpanUtils.with(tvGroupMemberTitle)
                    .append("团队成员")
                    .append("    长按成员可上下拖动排序,左滑删除成员")
                    .setFontSize(12,true)
                    .setForegroundColor(Color.parseColor("#FF666666"))
                    .create();

        }else{
            // Non-admins get no drag and a plain title.
            rvGroupMember.setLongPressDragEnabled(false);// 拖拽排序。

            tvGroupMemberTitle.setText("团队成员");

        }

        // A drag start disables pull-to-refresh so vertical dragging is not taken as a refresh. A
        // return to idle submits the current order and re-enables it.
        OnItemStateChangedListener mItemStateChangedListener = new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                    // 拖拽中禁止下拉刷新
                    srfMember.setEnabled(false);
                } else if (actionState == ACTION_STATE_SWIPE) {
                } else if (actionState == ACTION_STATE_IDLE) {
                    // 拖拽结束后提交排序
                    sortMember();

                    // sortMember's request is asynchronous, so refresh becomes available again
                    // immediately, before the server answers.
                    srfMember.setEnabled(true);
                }
            }
        };

        rvGroupMember.setOnItemStateChangedListener(mItemStateChangedListener);// 拖拽状态改变监听。

        // The adapter is attached only after the swipe creator and listeners above have been set.
        rvGroupMember.setAdapter(groupMemberAdapter);
        rvGroupMember.setLayoutManager(new LinearLayoutManager(getMContext()));


        // The first load uses the argument team id. Once initObs registers, an existing group-info
        // value in the ViewModel is delivered when the fragment is active, and it loads again for
        // that team.
        getGroupMember(team_id);

        initObs();

    }

    private void initObs() {

        // Observers are tied to this fragment's lifecycle, so callbacks arrive only while it is
        // active.
        groupMainViewModel.getGroupInfo().observe(this, new Observer<GroupManageListBean>() {
            @Override
            public void onChanged(GroupManageListBean groupManageListBean) {

                // A null team is ignored. Otherwise team_id is switched first, so the reload and
                // all later clicks use the new team.
                if(groupManageListBean != null){
                    team_id = groupManageListBean.getTeamId();
                    tvGroupName.setText(groupManageListBean.getTeamName());
                    getGroupMember(team_id);
                }

            }
        });

        // Any emitted value, true or false, triggers a reload of the current team.
        groupMainViewModel.getIsUpdateGroupMember().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                getGroupMember(team_id);

            }
        });

        groupMainViewModel.getIsAdmin().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isadmin) {

                // Reapplies every admin-dependent setting from initData: edit mode, swipe menus,
                // drag sorting and the title.
                isAdmin = isadmin;

                groupMemberAdapter.setCanEdit(isAdmin);

                rvGroupMember.setSwipeItemMenuEnabled(isAdmin);

                if(isAdmin == true) {

                    rvGroupMember.setLongPressDragEnabled(true);// 拖拽排序。

                    SpanUtils.with(tvGroupMemberTitle)
                            .append("团队成员")
                            .append("    长按成员可上下拖动排序,左滑删除成员")
                            .setFontSize(12,true)
                            .setForegroundColor(Color.parseColor("#FF666666"))
                            .create();

                }else{
                    rvGroupMember.setLongPressDragEnabled(false);// 拖拽排序。

                    tvGroupMemberTitle.setText("团队成员");

                }

            }
        });

    }

    /**
     * The parameter shadows the field, so the caller decides which team is loaded.
     */
    private void getGroupMember(String team_id){

        EasyHttp.get(this)
                .api(new GetGroupMemberListApi()
                .setTeam_id(team_id))
                .request(new HttpCallback<BaseResponse<List<GroupMemberBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<GroupMemberBean>> result) {

                        // Null data and an empty list both show the empty state. In that case
                        // groupMemberBeans keeps the members from the previous successful load.
                        if (result.getData() != null && result.getData().size() != 0) {

                            showComplete();

                            // The field and the adapter are both handed the response's list
                            // object.
                            groupMemberBeans = result.getData();

                            groupMemberAdapter.setGroupMemberBeans(result.getData());

                            srfMember.finishRefresh();

                        }else{

                            // The refresh animation is finished on every outcome, so the spinner
                            // never stays on after a response.
                            srfMember.finishRefresh();

                            showEmpty();

                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure keeps the base callback handling, then ends the refresh and
                        // shows the empty state.
                        super.onFail(e);

                        srfMember.finishRefresh();

                        showEmpty();
                    }
                });

    }

    /**
     * The server identifies the member by user relate id. On success a toast is shown and the
     * current team is reloaded.
     */
    private void deleteGroupMember(String user_relate_id){

        EasyHttp.post(this)
                .api(new DeleteGroupMemberApi()
                .setUser_relate_id(user_relate_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {

                        ToastUtils.show("删除成功");

                        getGroupMember(team_id);

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the base failure handling runs, and the list is left unchanged.
                        super.onFail(e);

                    }
                });

    }

    /**
     * Builds one GroupSortBean per member from team_id, the member's related user id and its
     * current index. After a drag leaves [C, A, B], the entries are C at 0, A at 1 and B at 2.
     */
    private void sortMember(){

        List<GroupSortBean> groupSortBeans = new ArrayList<>();
        for(int i =0 ; i < groupMemberBeans.size();i++){
            GroupMemberBean groupMemberBean = groupMemberBeans.get(i);
            GroupSortBean groupSortBean = new GroupSortBean(team_id,groupMemberBean.getRelatedUserId(),i);
            groupSortBeans.add(groupSortBean);
        }

        // The whole order is sent as a JSON array body, not as individual moves.
        String gs_json = new Gson().toJson(groupSortBeans);

        EasyHttp.post(this)
                .api(new GroupMemberSortApi())
                .body(new JsonBody(gs_json))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);

                        // Success is announced on the bus as group_member_change, and this
                        // fragment does not reload itself after sorting.
                        BusUtils.post("group_member_change");

                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the local order stays as dragged, with nothing rolled back.
                        super.onFail(e);

                    }
                });

    }

    @Nullable
    @Override
    public StatusLayout getStatusLayout() {
        // slMember is the status view that showComplete and showEmpty act on in this fragment.
        return slMember;
    }

    @Override
    public int setLayoutResourceID() {
        // The layout that holds every view id looked up in initView.
        return R.layout.fragment_group_manage_v2;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment is shown again, it reapplies the same bar setup as initView so
        // the bars match this screen.
        if(hidden == false) {
            ImmersionBar.with(this).titleBar(vTop)
                    .transparentStatusBar()
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
        }

    }
}
