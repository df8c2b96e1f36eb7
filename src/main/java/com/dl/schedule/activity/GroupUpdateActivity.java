/*
 * Shows a team's name and member list, editable when the passed team record has is_admin == 1 and
 * read-only otherwise. init reads the serialized team from the intent extra "group". initView
 * builds the UI for whichever mode is_admin selects. initData wires the swipe menu, drag sorting
 * and adapter before the first fetch, so the three must run in that order. The field
 * groupMemberBeans is shared by the fetch, the drag swaps and the sort upload. Adds, edits and
 * deletes all end by re-fetching the list from the server rather than patching it locally.
 */
package com.dl.schedule.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.adapter.GroupMemberListAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.GroupMemberBean;
import com.dl.schedule.bean.GroupSortBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.DeleteGroupMemberApi;
import com.dl.schedule.http.api.GetGroupMemberListApi;
import com.dl.schedule.http.api.GroupMemberSortApi;
import com.dl.schedule.http.api.UpdateGroupApi;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.GroupMemberAddDialog;
import com.dl.schedule.widget.GroupMemberManageDialog;
import com.dl.schedule.widget.InviteQRCodeDialog;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.body.JsonBody;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.yanzhenjie.recyclerview.OnItemClickListener;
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
import java.util.List;

/**
 * 编辑团队
 */
public class GroupUpdateActivity extends BaseActivity {

    private LinearLayout llInvite;
    private ClearEditText cetGroupName;
    private SwipeRecyclerView srvGroupUserList;
    private LinearLayout btnInviteUser;
    private SwipeRefreshLayout srlGroupMember;
    private LinearLayout btnCreateUser;

    /**
     * Backing list for the member adapter. Each successful fetch replaces it, and drag swaps
     * reorder it in place, so sortMember uploads whatever order this list holds once a drag ends.
     */
    private List<GroupMemberBean> groupMemberBeans;
    private GroupMemberListAdapter groupMemberListAdapter;

    /**
     * Copied from groupManageInfo in initData. team_qcode goes to the invite QR dialog; team_id
     * goes to the rename and sort requests.
     */
    private String team_qcode;
    private String team_id;
    /**
     * Admin flag taken from the team record. Only the value 1 unlocks renaming, sorting, dragging
     * and the swipe menu; any other value gives the read-only view.
     */
    private int is_admin;

    private GroupManageListBean groupManageInfo;
    private LinearLayout llCreateUser;
    private LinearLayout llMenu;
    private TextView tvSave;
    private LinearLayout llGroupName;

    @Override
    protected void init() {
        super.init();
        Bundle extras = getIntent().getExtras();
        // The extras bundle and its "group" entry must be present here. is_admin is read now
        // because initView branches on it.
        groupManageInfo = (GroupManageListBean) extras.getSerializable("group");
        is_admin = groupManageInfo.getIs_admin();
    }

    @Override
    protected void initView() {
        cetGroupName = findViewById(R.id.cet_group_name);
        srvGroupUserList = findViewById(R.id.srv_group_user_list);
        btnInviteUser = findViewById(R.id.btn_invite_user);
        srlGroupMember = findViewById(R.id.srl_group_member);
        btnCreateUser = findViewById(R.id.btn_create_user);
        llInvite = findViewById(R.id.ll_invite);
        llCreateUser = findViewById(R.id.ll_create_user);
        llMenu = findViewById(R.id.ll_menu);
        tvSave = findViewById(R.id.tv_save);
        llGroupName = findViewById(R.id.ll_group_name);

        // Admin branch: enables saving the name, the sort toggle in the title bar and long-press
        // drag. The else branch hides the menu and save button and turns off both the swipe menu
        // and drag.
        if (is_admin == 1) {
            setTitle("编辑团队");
            setRightIcon(R.mipmap.ic_group_user_sort);
            setRightTitle("排序");

            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty name stops here with a toast. StringUtils.isEmpty only checks for
                    // null or zero length, so a name of spaces passes and is sent as typed.
                    String s = cetGroupName.getEditableText().toString();
                    if (StringUtils.isEmpty(s)) {
                        ToastUtils.show("请输入团队名！");
                        return;
                    }
                    updateGroup();
                }
            });

            //拖动排序效果
            srvGroupUserList.setLongPressDragEnabled(true);
            getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(View view) {
                    finish();
                }

                @Override
                public void onTitleClick(View view) {

                }

                @Override
                public void onRightClick(View view) {
                    // Flips the adapter's sort mode. While it is on, row taps no longer open the
                    // swipe menu, and the handle callbacks set in initData start drags.
                    groupMemberListAdapter.setSort(!groupMemberListAdapter.isSort());
                }

            });
        } else {
            setTitle("查看团队");
            llMenu.setVisibility(View.GONE);
            cetGroupName.setEnabled(false);
            srvGroupUserList.setSwipeItemMenuEnabled(false);
            srvGroupUserList.setLongPressDragEnabled(false);
            tvSave.setVisibility(View.GONE);
            // Adds 18dp of right padding to the name row in place of the hidden save button.
            llGroupName.setPadding(0, 0, ConvertUtils.dp2px(18), 0);
        }

        llInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // team_qcode is only filled in initData, so this dialog relies on initData having
                // run before the click.
                new XPopup.Builder(getActivityContext()).asCustom(new InviteQRCodeDialog(getActivityContext(), team_qcode)).show();
            }
        });

        srlGroupMember.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGroupMember(groupManageInfo.getTeamId());
            }
        });

        llCreateUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the add dialog reports success, the member list is reloaded from the
                // server. A failure leaves the current list as it is.
                new XPopup.Builder(getActivityContext()).asCustom(new GroupMemberAddDialog(getActivityContext(), groupManageInfo.getTeamId(), new GroupMemberAddDialog.OnUpdateListener() {
                    @Override
                    public void onSucceed() {
                        getGroupMember(groupManageInfo.getTeamId());
                    }

                    @Override
                    public void onFailed() {

                    }
                })).show();
            }
        });
    }

    @Override
    protected void initData() {
        cetGroupName.setText(groupManageInfo.getTeamName());
        team_qcode = groupManageInfo.getTeamQcode();
        team_id = groupManageInfo.getTeamId();

        groupMemberBeans = new ArrayList<>();
        groupMemberListAdapter = new GroupMemberListAdapter(groupMemberBeans);

        // 创建菜单：
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Both menu items share this 65dp width, converted to pixels, so a fully opened
                // right menu is 130dp wide.
                int width = ConvertUtils.dp2px(65);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivityContext()); // 各种文字和图标属性设置。
                deleteItem.setText("删除");
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setTextSize(12);
                deleteItem.setHeight(LinearLayout.LayoutParams.MATCH_PARENT); // 高度全屏显示。
                deleteItem.setWidth(width);
                deleteItem.setBackgroundColor(Color.parseColor("#FFD14444"));
                SwipeMenuItem updateItem = new SwipeMenuItem(getActivityContext()); // 各种文字和图标属性设置。
                updateItem.setText("编辑");
                updateItem.setTextColor(Color.WHITE);
                updateItem.setTextSize(12);
                updateItem.setHeight(LinearLayout.LayoutParams.MATCH_PARENT); // 高度全屏显示。
                updateItem.setWidth(width);
                updateItem.setBackgroundColor(Color.parseColor("#FF64B390"));
                // updateItem is added first, so menu position 0 means edit and position 1 means
                // delete; the menu click listener below depends on this order.
                rightMenu.addMenuItem(updateItem);
                rightMenu.addMenuItem(deleteItem);
            }
        };

        srvGroupUserList.setSwipeMenuCreator(mSwipeMenuCreator);
        srvGroupUserList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // Closes the swipe menu before any dialog opens, so the row does not stay slid
                // open behind it.
                menuBridge.closeMenu();

                menuBridge.getDirection(); // 左侧还是右侧菜单。
                // position is the index of the tapped menu button, not of the row; the row is
                // adapterPosition. For example, tapping delete on the third row gives position 1
                // and adapterPosition 2.
                int position = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                if (position == 0) {
                    new XPopup.Builder(getActivityContext()).asCustom(new GroupMemberManageDialog(getActivityContext(), groupMemberListAdapter.getGroupMemberBeans().get(adapterPosition), groupManageInfo.getTeamId(), new GroupMemberManageDialog.OnUpdateListener() {
                        @Override
                        public void onSucceed() {
                            getGroupMember(groupManageInfo.getTeamId());
                        }

                        @Override
                        public void onFailed() {

                        }
                    })).show();
                } else {
                    // A member whose isAdmin is 1 is refused with a toast before any confirmation
                    // dialog is shown.
                    if (groupMemberListAdapter.getGroupMemberBeans().get(adapterPosition).getIsAdmin() == 1) {
                        ToastUtils.show("管理员无法删除");
                    } else {
                        new XPopup.Builder(getActivityContext()).autoDismiss(true).asCustom(new ConfirmDialog(getActivityContext(), "提示", "确定要删除该成员吗？", "确定删除", "再想想", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void OnConfirm(View v) {
                                // The member is looked up again only when the user confirms, using
                                // the adapterPosition captured when the menu button was tapped.
                                deleteGroupMember(groupMemberListAdapter.getGroupMemberBeans().get(adapterPosition).getUserRelateId());
                            }
                        })).show();
                    }
                }

            }
        });

        srvGroupUserList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int adapterPosition) {
                // A plain row tap opens its right menu only for admins with sort mode off, so in
                // sort mode taps leave the drag handles alone.
                if (!groupMemberListAdapter.isSort() && is_admin == 1) {
                    srvGroupUserList.smoothOpenRightMenu(adapterPosition);
                }
            }
        });

        groupMemberListAdapter.setOnSortTouchListener(new GroupMemberListAdapter.OnSortTouchListener() {
            @Override
            public void onSortCancelClick(View view, int isShowCancel) {
                // Runs only in sort mode and passes null to startDrag instead of a holder.
                if (groupMemberListAdapter.isSort()) {
                    srvGroupUserList.startDrag(null);
                }
            }

            @Override
            public void onSortClick(View view, int viewHolder) {
                // The second argument is an adapter position despite its name. The matching
                // ViewHolder is looked up and handed to startDrag, but only while sort mode is on.
                if (groupMemberListAdapter.isSort()) {
                    srvGroupUserList.startDrag(srvGroupUserList.findViewHolderForAdapterPosition(viewHolder));
                }
            }
        });

        // 当长按Item的时候，拖拽事件的监听。
        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 此方法在Item拖拽交换位置时被调用。
                // 第一个参数是当前被拖拽的Item holder，
                // 第二个是目标位置的Item holder。

                int fromPosition = srcHolder.getAdapterPosition();
                // Example: dragging the row at index 2 up over index 1 swaps entries 2 and 1 in
                // groupMemberBeans and animates the item from 2 to 1.
                int toPosition = targetHolder.getAdapterPosition();
                // 更新数据源，交换两条数据：
                Collections.swap(groupMemberBeans, fromPosition, toPosition);
                // 更新UI中的Item的位置，主要是给用户看到交互效果：
                groupMemberListAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // 第一个参数持有被删除的Item的holder，可根据这个holder拿到被删除Item的Position、数据等。

                // 此方法在Item在侧滑删除时被调用。
                int adapterPosition = srcHolder.getAdapterPosition();
                // 从数据源移除该Item对应的数据：
                groupMemberBeans.remove(adapterPosition);
                // 通知Adapter，数据移除了，刷新UI：
                groupMemberListAdapter.notifyItemRemoved(adapterPosition);
            }
        };

        srvGroupUserList.setOnItemMoveListener(mItemMoveListener);

        OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // 拖拽的Item的ViewHolder，if not null.; 拖拽的状态。
                if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) { // 拖拽时禁用下拉刷新。
                    srlGroupMember.setEnabled(false);
                } else if (actionState == ACTION_STATE_SWIPE) { // 当活动状态为滑动删除的时候
                } else if (actionState == ACTION_STATE_IDLE) { // 拖拽结束时提交排序并恢复下拉刷新。
                    // The upload happens when the state returns to idle, not in onItemMove, so a
                    // drag across several rows sends a single request with the final order.
                    sortMember();
                    srlGroupMember.setEnabled(true);
                }
            }
        };

        srvGroupUserList.setOnItemStateChangedListener(mOnItemStateChangedListener);
        srvGroupUserList.setAdapter(groupMemberListAdapter);
        srvGroupUserList.setLayoutManager(new LinearLayoutManager(getActivityContext()));

        // Initial fetch. It runs after the adapter is attached so the loaded list can be handed
        // straight to it.
        getGroupMember(groupManageInfo.getTeamId());
    }

    /**
     * Builds one GroupSortBean per member, using the list index as the sort value, and posts the
     * array as a JSON body. For example, members [C, A, B] after a drag become entries for C with
     * 0, A with 1 and B with 2. The list is not reloaded afterwards.
     */
    private void sortMember() {
        //按当前顺序提交成员排序
        List<GroupSortBean> groupSortBeans = new ArrayList<>();
        for (int i = 0; i < groupMemberBeans.size(); i++) {
            GroupMemberBean groupMemberBean = groupMemberBeans.get(i);
            groupSortBeans.add(new GroupSortBean(team_id, groupMemberBean.getRelatedUserId(), i));
        }
        Gson gson = new Gson();
        String data = gson.toJson(groupSortBeans);

        EasyHttp.post(this).api(new GroupMemberSortApi())
                .body(new JsonBody(data))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> objectBaseResponse) {
                        objectBaseResponse.getSuccess().booleanValue();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void updateGroup() {
        // Sends team_id and the current contents of the name field. The empty-name check lives in
        // the save click handler, not here.
        EasyHttp.post(this).api(new UpdateGroupApi().setTeam_id(team_id).setTeam_name(cetGroupName.getEditableText().toString()))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> objectBaseResponse) {
                        ToastUtils.show("更新成功");
                        // Posts the group_change tag through BusUtils before closing, so any
                        // receiver registered for that tag is told of the rename.
                        BusUtils.post("group_change");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Fetches the team's members. On success with non-null data it replaces groupMemberBeans,
     * gives the new list to the adapter and stops the refresh spinner. On failure it stops the
     * spinner after the base callback's handling. A null data payload leaves both the list and the
     * spinner unchanged.
     */
    private void getGroupMember(String team_id) {
        EasyHttp.get(this).api(new GetGroupMemberListApi().setTeam_id(team_id))
                .request(new HttpCallback<BaseResponse<List<GroupMemberBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<GroupMemberBean>> listBaseResponse) {
                        if (listBaseResponse.getData() != null) {
                            groupMemberBeans = listBaseResponse.getData();
                            groupMemberListAdapter.setGroupMemberBeans(groupMemberBeans);
                            srlGroupMember.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        srlGroupMember.setRefreshing(false);
                    }
                });
    }

    /**
     * Deletes by user_relate_id and, on success, reloads the whole member list instead of removing
     * the row locally, so row positions come from the server again.
     */
    private void deleteGroupMember(String user_relate_id) {
        EasyHttp.post(this).api(new DeleteGroupMemberApi().setUser_relate_id(user_relate_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> objectBaseResponse) {
                        ToastUtils.show("删除成功");
                        getGroupMember(groupManageInfo.getTeamId());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_update;
    }

}
