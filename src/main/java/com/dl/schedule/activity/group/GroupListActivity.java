/*
 * Shows the signed-in user's teams in two swipeable lists: teams they administer and teams they
 * have joined. initData attaches an adapter and a swipe menu to each list, then calls getMyGroup.
 * getMyGroup fetches every team in one request, and splitGroup sorts the teams into the two
 * adapters by the admin flag. The same fetch runs again on pull-to-refresh, on a "group_change"
 * bus event, and after a successful dissolve or quit. Tapping a row posts the chosen team on the
 * "select_group_change" bus tag and closes the screen.
 */
package com.dl.schedule.activity.group;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupListAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.base.action.StatusAction;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.DeleteGroupApi;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.http.api.QuitGroupApi;
import com.dl.schedule.utils.PermissionInterceptor;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.StatusLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements StatusAction so that showComplete and showEmpty act on the StatusLayout that
 * getStatusLayout returns. That layout is the slGroup view, which initView binds.
 */
public class GroupListActivity extends BaseActivity implements StatusAction {
    /**
     * Header for the administered list; splitGroup hides it together with rvGroupManage when that
     * list is empty.
     */
    private TextView tbGroupManage;
    private SwipeRecyclerView rvGroupManage;
    /**
     * Header for the joined list; splitGroup shows and hides it with rvGroupJoin.
     */
    private TextView tbGroupJoin;
    private SwipeRecyclerView rvGroupJoin;
    private SmartRefreshLayout srlGroup;
    private StatusLayout slGroup;
    /**
     * Each adapter's bean list is the index source for its own list. Swipe-menu clicks and row
     * clicks look up the team at the given adapter position here.
     */
    private GroupListAdapter manageAdapter;
    private GroupListAdapter joinAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initView() {
        setTitle("我的团队");
        srlGroup = findViewById(R.id.srl_group);
        slGroup = findViewById(R.id.sl_group);
        tbGroupManage = findViewById(R.id.tb_group_manage);
        rvGroupManage = findViewById(R.id.rv_group_manage);
        tbGroupJoin = findViewById(R.id.tb_group_join);
        rvGroupJoin = findViewById(R.id.rv_group_join);


        // The right title-bar icon opens an attached popup with three options. Each option's icon
        // is at the same index as its label.
        getTitleBar().setRightIcon(R.mipmap.ic_options_horizontal);
        getTitleBar().setRightIconGravity(Gravity.LEFT);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getActivityContext())
                        .atView(v)
                        .asAttachList(new String[]{"新建团队", "查找团队", "  扫一扫  "},
                                new int[]{R.mipmap.ic_add, R.mipmap.ic_search, R.mipmap.ic_group_scan},
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // Option 0 (新建团队) and option 1 (查找团队) both start
                                        // GroupCreateAndJoinActivity with no extras. Any other
                                        // position is the scan entry.
                                        if (position == 0) {
                                            ActivityUtils.startActivity(GroupCreateAndJoinActivity.class);
                                        } else if (position == 1) {
                                            ActivityUtils.startActivity(GroupCreateAndJoinActivity.class);
                                        } else {
                                            // If camera permission is already granted, the scanner
                                            // opens at once and no permission request is made.
                                            if (XXPermissions.isGranted(getActivityContext(), Permission.CAMERA)) {
                                                ActivityUtils.startActivity(ScanCodeActivity.class);
                                            } else {
                                                // Otherwise permission is requested through
                                                // PermissionInterceptor. Only onGranted opens the
                                                // scanner, and a denial just shows a toast.
                                                XXPermissions.with(getActivityContext())
                                                        .permission(Permission.CAMERA)
                                                        .interceptor(new PermissionInterceptor())
                                                        .request(new OnPermissionCallback() {
                                                            @Override
                                                            public void onGranted(@NonNull List<String> permissions, boolean all) {
                                                                ActivityUtils.startActivity(ScanCodeActivity.class);
                                                            }

                                                            @Override
                                                            public void onDenied(@NonNull List<String> permissions, boolean never) {
                                                                ToastUtils.show("您拒绝了权限，无法使用！");
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                }, 0, R.layout.item_option).show();
            }
        });

        // Pull-to-refresh reloads both lists. The spinner is stopped in getMyGroup's onEnd, not
        // here.
        srlGroup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getMyGroup();
            }
        });
    }

    @Override
    protected void initData() {
        manageAdapter = new GroupListAdapter();
        // Builds the swipe menu for administered teams. Both items are 65dp wide and fill the row
        // height.
        SwipeMenuCreator mCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(@NonNull SwipeMenu leftMenu, @NonNull SwipeMenu rightMenu, int deleteIconviewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivityContext());
                deleteItem.setText("解散");
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setTextSize(12);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setWidth(ConvertUtils.dp2px(65));
                deleteItem.setBackgroundColor(Color.parseColor("#FFD14444"));

                SwipeMenuItem editItem = new SwipeMenuItem(getActivityContext());
                editItem.setText("编辑");
                editItem.setTextColor(Color.WHITE);
                editItem.setTextSize(12);
                editItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                editItem.setWidth(ConvertUtils.dp2px(65));
                editItem.setBackgroundColor(Color.parseColor("#3564D1"));

                // Items are added edit first, then dissolve. So menu position 0 is 编辑 and position
                // 1 is 解散, which is the mapping the click listener below depends on.
                rightMenu.addMenuItem(editItem);
                rightMenu.addMenuItem(deleteItem);
            }
        };
        rvGroupManage.setSwipeMenuCreator(mCreator);
        rvGroupManage.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(@NonNull SwipeMenuBridge menuBridge, int adapterPosition) {
                // Closes the swiped menu before acting, so the row is back in place when details
                // open or the confirm dialog appears.
                menuBridge.closeMenu();
                menuBridge.getDirection();
                int menuPosition = menuBridge.getPosition();
                // Position 0 opens GroupDetailsActivity with the team's id as the "team_id" extra.
                // Every other position goes to deleteGroup. The bean is read from manageAdapter at
                // adapterPosition.
                if (menuPosition == 0) {
                    Intent intent = new Intent(getActivityContext(), GroupDetailsActivity.class);
                    intent.putExtra("team_id", manageAdapter.getGroupListBeans().get(adapterPosition).getTeamId());
                    startActivity(intent);
                } else {
                    deleteGroup(manageAdapter.getGroupListBeans().get(adapterPosition).getTeamId());
                }
            }
        });

        // The row's option button opens the right menu by code, matching a swipe gesture.
        manageAdapter.setOnOptionClickListener(new GroupListAdapter.OnOptionClickListener() {
            @Override
            public void OnOptionClick(View view, int position) {
                rvGroupManage.smoothOpenRightMenu(position);
            }

            @Override
            public void OnItemClick(View view, int position) {
                // Sends the tapped team bean on the "select_group_change" tag, then finishes, so
                // the picked team is handed to whichever subscriber holds that tag.
                BusUtils.post("select_group_change", manageAdapter.getGroupListBeans().get(position));
                finish();
            }
        });
        rvGroupManage.setAdapter(manageAdapter);
        // The adapter is set before the layout manager. Both are in place before the first fetch
        // result reaches splitGroup.
        rvGroupManage.setLayoutManager(new LinearLayoutManager(this));

        joinAdapter = new GroupListAdapter();
        // Menu for joined teams. It is built like the first one, but labelled 查看 at position 0 and
        // 退出 at position 1.
        SwipeMenuCreator mJoinCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(@NonNull SwipeMenu leftMenu, @NonNull SwipeMenu rightMenu, int deleteIconviewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivityContext());
                deleteItem.setText("退出");
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setTextSize(12);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setWidth(ConvertUtils.dp2px(65));
                deleteItem.setBackgroundColor(Color.parseColor("#FFD14444"));

                SwipeMenuItem editItem = new SwipeMenuItem(getActivityContext());
                editItem.setText("查看");
                editItem.setTextColor(Color.WHITE);
                editItem.setTextSize(12);
                editItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                editItem.setWidth(ConvertUtils.dp2px(65));
                editItem.setBackgroundColor(Color.parseColor("#3564D1"));

                rightMenu.addMenuItem(editItem);
                rightMenu.addMenuItem(deleteItem);
            }
        };

        rvGroupJoin.setSwipeMenuCreator(mJoinCreator);
        rvGroupJoin.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(@NonNull SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();
                menuBridge.getDirection();
                int menuPosition = menuBridge.getPosition();
                // Unlike the administered list, this branch checks position 1 explicitly, so any
                // other menu position does nothing.
                if (menuPosition == 0) {
                    Intent intent = new Intent(getActivityContext(), GroupDetailsActivity.class);
                    intent.putExtra("team_id", joinAdapter.getGroupListBeans().get(adapterPosition).getTeamId());
                    startActivity(intent);
                } else if (menuPosition == 1) {
                    quitGroup(joinAdapter.getGroupListBeans().get(adapterPosition).getTeamId());
                }
            }
        });
        // Same option and row-tap behaviour as the administered list, but it reads beans from
        // joinAdapter.
        joinAdapter.setOnOptionClickListener(new GroupListAdapter.OnOptionClickListener() {
            @Override
            public void OnOptionClick(View view, int position) {
                rvGroupJoin.smoothOpenRightMenu(position);
            }

            @Override
            public void OnItemClick(View view, int position) {
                BusUtils.post("select_group_change", joinAdapter.getGroupListBeans().get(position));
                finish();
            }
        });
        rvGroupJoin.setAdapter(joinAdapter);
        rvGroupJoin.setLayoutManager(new LinearLayoutManager(this));

        // The first fetch runs only after both adapters are created, because splitGroup writes
        // into them.
        getMyGroup();
    }

    /**
     * Loads all of the user's teams with one GET. The status layout and the two lists are updated
     * from the response.
     */
    private void getMyGroup() {
        EasyHttp.get(this)
                .api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        // A failed flag, null data and an empty list all lead to the empty state.
                        // splitGroup only runs when there is at least one team, after an earlier
                        // empty state is lifted.
                        if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                            showComplete();
                            splitGroup(result.getData());
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A transport failure shows the same empty state as an empty or
                        // unsuccessful result.
                        showEmpty();
                    }

                    @Override
                    public void onEnd(@NonNull Call call) {
                        // onEnd follows both success and failure, so the refresh indicator always
                        // stops once a request ends.
                        super.onEnd(call);
                        srlGroup.finishRefresh();
                    }

                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Supplies the StatusLayout that showComplete and showEmpty switch.
        return slGroup;
    }

    /**
     * 对我管理的团队和加入的团队进行区分
     */
    private void splitGroup(List<GroupManageListBean> groupListBeans) {
        // Beans with is_admin equal to 1 go to the managed list, and any other value goes to the
        // joined list. For example, flags 1, 0, 1 give two managed teams and one joined team, and
        // both sections are shown.
        List<GroupManageListBean> manageList = new ArrayList<>();
        List<GroupManageListBean> joinList = new ArrayList<>();
        // Input order is kept within each sub-list.
        for (GroupManageListBean bean : groupListBeans) {
            if (bean.getIs_admin() == 1) {
                manageList.add(bean);
            } else {
                joinList.add(bean);
            }
        }
        // An empty sub-list only hides its header and list; its adapter is not updated here. A
        // non-empty sub-list replaces the adapter's contents.
        if (manageList.size() == 0) {
            tbGroupManage.setVisibility(View.GONE);
            rvGroupManage.setVisibility(View.GONE);
        } else {
            tbGroupManage.setVisibility(View.VISIBLE);
            rvGroupManage.setVisibility(View.VISIBLE);
            manageAdapter.setGroupListBeans(manageList);
        }
        // Same visibility rule for joined teams, applied on its own. One section can be hidden
        // while the other shows.
        if (joinList.size() == 0) {
            tbGroupJoin.setVisibility(View.GONE);
            rvGroupJoin.setVisibility(View.GONE);
        } else {
            tbGroupJoin.setVisibility(View.VISIBLE);
            rvGroupJoin.setVisibility(View.VISIBLE);
            joinAdapter.setGroupListBeans(joinList);
        }
    }


    /**
     * Bus subscriber on the main thread. Any "group_change" post while the activity is registered
     * triggers a full reload.
     */
    @BusUtils.Bus(tag = "group_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void updateGroupList() {
        getMyGroup();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers each time the activity becomes visible and unregisters only in onDestroy.
        // Events are received from the first onStart until destruction.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    /**
     * 解散团队
     */
    private void deleteGroup(String team_id) {
        // Asks for confirmation first. The dissolve request is sent only when OnConfirm fires,
        // with team_id captured from the swiped row.
        new XPopup.Builder(getActivityContext())
                .asCustom(new ConfirmDialog(getActivityContext(), "确定要解散该团队吗？", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void OnConfirm(View v) {
                        // POST to DeleteGroupApi. The response body is not read; success is what
                        // triggers the reload.
                        EasyHttp.post(GroupListActivity.this)
                                .api(new DeleteGroupApi().setTeam_id(team_id))
                                .request(new HttpCallback<BaseResponse<List<GroupManageListBean>>>(GroupListActivity.this) {
                                    @Override
                                    public void onSucceed(BaseResponse<List<GroupManageListBean>> result) {
                                        // A reload after success drops the dissolved team from the
                                        // administered list. If it was the last team, splitGroup
                                        // hides that section.
                                        ToastUtils.show("解散成功");
                                        getMyGroup();
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        // Failure is left to the base callback, and no reload
                                        // happens, so the list stays unchanged.
                                        super.onFail(e);
                                    }
                                });
                    }
                }))
                .show();
    }

    /**
     * 退出团队
     */
    private void quitGroup(String team_id) {
        // Same confirm-then-request flow as deleteGroup, but for leaving a joined team.
        new XPopup.Builder(getActivityContext())
                .asCustom(new ConfirmDialog(getActivityContext(), "确定要退出该团队吗？", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void OnConfirm(View v) {
                        // The quit request carries the team id and the user id read from
                        // SPStaticUtils under the "user_id" key.
                        EasyHttp.post(GroupListActivity.this)
                                .api(new QuitGroupApi().setTeam_id(team_id)
                                        .setUser_id(SPStaticUtils.getString("user_id")))
                                .request(new HttpCallback<BaseResponse<List<GroupManageListBean>>>(GroupListActivity.this) {
                                    @Override
                                    public void onSucceed(BaseResponse<List<GroupManageListBean>> result) {
                                        ToastUtils.show("退出成功");
                                        // A reload after success removes the team from the joined
                                        // list.
                                        getMyGroup();
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        // On failure only the base callback runs, and the lists
                                        // are not refetched.
                                        super.onFail(e);
                                    }
                                });
                    }
                }))
                .show();
    }

}
