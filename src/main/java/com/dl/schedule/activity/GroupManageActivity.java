/*
 * Shows the user's teams in a swipeable list and lets them create, join, edit, invite to or
 * dismiss a team. initView finds the views and wires the buttons. initData builds the adapter, the
 * per-row invite/delete swipe menu and the click handlers, then loads the list from the server.
 * getMyGroupList reloads the list on pull-to-refresh, after a successful delete and whenever a
 * "group_change" bus event arrives. Every row action reads its team object from the adapter by
 * position, so the actions act on whatever list the adapter currently holds.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dl.schedule.R;
import com.dl.schedule.adapter.GroupManageListAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.DeleteGroupApi;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.InviteQRCodeDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupManageActivity extends BaseActivity {

    private SwipeRecyclerView srvGroupList;
    private SwipeRefreshLayout srlGroup;
    private Button btnCreateGroup;
    /**
     * Holds the list last shown. Each successful load replaces it with the server's list instead
     * of editing it in place.
     */
    private List<GroupManageListBean> groupManageListBeans;
    private GroupManageListAdapter groupManageListAdapter;
    private Button btnJoinGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_manage;
    }

    @Override
    protected void initView() {
        // These lookups must run before initData, which hands srvGroupList to the adapter and
        // attaches the swipe menu to it.
        srvGroupList = findViewById(R.id.srv_group_list);
        srlGroup = findViewById(R.id.srl_group);
        btnCreateGroup = findViewById(R.id.btn_create_group);
        btnJoinGroup = findViewById(R.id.btn_join_group);
        setTitle("团队管理");
        getTitleBar().setRightIconGravity(Gravity.BOTTOM);

        // Pulling down sends the list request again. The spinner is stopped in both the success
        // and the failure callback of that request.
        srlGroup.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyGroupList();
            }
        });

        btnCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(), GroupCreateActivity.class);
                startActivity(intent);
            }
        });

        btnJoinGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(), GroupJoinActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        groupManageListBeans = new ArrayList<>();
        // The adapter starts on an empty list, so the view can be attached before the first
        // response arrives.
        groupManageListAdapter = new GroupManageListAdapter(groupManageListBeans,srvGroupList);

        // Every row gets the same two right-side buttons, whatever its position.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivityContext());
                deleteItem.setText("删除");
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setTextSize(12);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // 65 dp is converted to pixels, e.g. 130 px on a screen with density 2, so the
                // buttons keep the same physical width across screens.
                deleteItem.setWidth(ConvertUtils.dp2px(65));
                deleteItem.setBackgroundColor(Color.parseColor("#FFD14444"));

                SwipeMenuItem inviteItem = new SwipeMenuItem(getActivityContext());
                inviteItem.setText("邀请");
                inviteItem.setTextColor(Color.WHITE);
                inviteItem.setTextSize(12);
                inviteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                inviteItem.setWidth(ConvertUtils.dp2px(65));
                inviteItem.setBackgroundColor(Color.parseColor("#FF64B390"));


                // The order of addMenuItem calls fixes the menu positions the click handler
                // checks: invite is 0 and delete is 1.
                rightMenu.addMenuItem(inviteItem);
                rightMenu.addMenuItem(deleteItem);
            }
        };

        srvGroupList.setSwipeMenuCreator(swipeMenuCreator);
        srvGroupList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // 先关闭菜单
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                // The positions come from the add order in the creator, so reordering the
                // addMenuItem calls would swap the invite and dismiss actions.
                if (menuPosition == 0) {
                    //邀请
                    XPopup.Builder builder = new XPopup.Builder(getActivityContext());
                    // The dialog gets the QR code value of the team at the clicked row, read from
                    // the adapter's current list.
                    builder.asCustom(new InviteQRCodeDialog(getActivityContext(),groupManageListAdapter.getGroupManageListBeans().get(adapterPosition).getTeamQcode())).show();
                } else if (menuPosition == 1) {
                    //解散
                    XPopup.Builder builder = new XPopup.Builder(getActivityContext());
                    // Dismissing needs explicit confirmation. Only the confirm button sends the
                    // delete request.
                    builder.autoDismiss(true).asCustom(new ConfirmDialog(getActivityContext(), "提示", "确定要解散该团队吗?", "确定", "取消", new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void OnConfirm(View view) {
                            // The team id is read when the user confirms, from the adapter's list
                            // at the row position captured when the menu was clicked.
                            deleteGroupList(groupManageListAdapter.getGroupManageListBeans().get(adapterPosition).getTeamId());


                        }
                    })).show();
                }

            }
        });


        groupManageListAdapter.setOnManageClickListener(new GroupManageListAdapter.OnManageClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击列表，编辑和查看
                Bundle bundle = new Bundle();
                // The whole row bean is passed under the key "group". The cast relies on the bean
                // being Serializable at runtime.
                bundle.putSerializable("group", (Serializable) groupManageListAdapter.getGroupManageListBeans().get(position));
                Intent intent = new Intent(getActivityContext(), GroupUpdateActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onOptionClick(int position) {
                //点击操作按钮，邀请和解散
                srvGroupList.smoothOpenRightMenu(position);
            }
        });

        srvGroupList.setAdapter(groupManageListAdapter);
        srvGroupList.setLayoutManager(new LinearLayoutManager(getActivityContext()));

        // The first load runs only after the adapter, menu and layout manager are set, so the
        // response always finds them ready.
        getMyGroupList();

    }

    /**
     * 获取我的团队列表
     */
    private void getMyGroupList() {
        EasyHttp.get(this).api(new GetGroupManageListV2Api()).request(new HttpCallback<BaseResponse<List<GroupManageListBean>>>(GroupManageActivity.this) {
            @Override
            public void onSucceed(BaseResponse<List<GroupManageListBean>> result) {
                // The field and the adapter both take the response list as is, which may be null.
                groupManageListBeans = result.getData();
                groupManageListAdapter.setGroupManageListBeans(groupManageListBeans);

                // A null or empty result sends the user straight to team creation, on the first
                // load and on any later refresh.
                if(result.getData() == null || result.getData().size() == 0){
                    Intent intent = new Intent(getActivityContext(), GroupCreateActivity.class);
                    startActivity(intent);
                }

                // The spinner is stopped only after the new list is in the adapter, whether or not
                // a refresh started the request.
                srlGroup.setRefreshing(false);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                srlGroup.setRefreshing(false);
            }
        });
    }

    /**
     * 解散团队
     */
    private void deleteGroupList(String team_id) {
        // The response data is not read. Success only shows a toast and reloads, so the list
        // matches the server afterwards.
        EasyHttp.post(this).api(new DeleteGroupApi().setTeam_id(team_id)).request(new HttpCallback<BaseResponse<List<GroupManageListBean>>>(GroupManageActivity.this) {
            @Override
            public void onSucceed(BaseResponse<List<GroupManageListBean>> result) {
                ToastUtils.show("删除成功");
                getMyGroupList();
            }

            @Override
            public void onFail(Exception e) {
                // On failure only the base callback runs, and the list stays as it was.
                super.onFail(e);
            }
        });
    }


    /**
     * 重新获取团队列表
     */
    @BusUtils.Bus(tag = "group_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkGroup(){
        // BusUtils calls this on the main thread whenever the "group_change" tag is posted, which
        // lets other screens make this list reload.
        getMyGroupList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart, but unregistering happens only in onDestroy, so bus
        // events still reach this screen while it is stopped in the background.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
