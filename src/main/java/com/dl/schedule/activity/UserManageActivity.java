/*
 * Shows the user's managed person list in a swipeable list and lets them add, edit and delete
 * entries. initData wires the swipe menu and adapter, then makes the first load through
 * getMyUserList. Later loads come from the pull-to-refresh gesture, from a successful delete, and
 * from any RESULT_OK return on request code 1000. The create screen and the edit screen share that
 * request code, so either one finishing with RESULT_OK reloads the list. The create screen opens
 * from the title bar, or on its own when a load comes back empty.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.dl.schedule.R;
import com.dl.schedule.adapter.UserManageListAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.UserManageListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.DeleteGroupMemberApi;
import com.dl.schedule.http.api.GetUserManageListApi;
import com.dl.schedule.widget.ConfirmDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserManageActivity extends BaseActivity {
    private SwipeRefreshLayout srlUser;
    private SwipeRecyclerView srvUserList;

    /**
     * Holds the rows that the swipe menu reads by adapter position, so edit and delete act on
     * whatever list the adapter was last given.
     */
    private UserManageListAdapter userManageListAdapter;

    /**
     * Starts as an empty list in initData and is replaced by the server list on each successful
     * load. The adapter receives the new list through setUserManageListBeans.
     */
    private List<UserManageListBean> userManageListBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_manage;
    }

    @Override
    protected void initView() {
        srlUser = findViewById(R.id.srl_user);
        srvUserList = findViewById(R.id.srv_user_list);
        setTitle("个人管理");
        setRightIcon(R.mipmap.ic_add);
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(getActivityContext(), UserCreateActivity.class);
                // Request code 1000 is what onActivityResult checks before reloading the list.
                startActivityForResult(intent, 1000);
            }
        });
        srlUser.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the gesture is stopped inside both callbacks of
                // getMyUserList, not here.
                getMyUserList();
            }
        });
    }

    @Override
    protected void initData() {
        userManageListBeans = new ArrayList<>();
        userManageListAdapter = new UserManageListAdapter(userManageListBeans);

        // Every row gets the same two right-side buttons, each 65dp wide and the full row height;
        // position is not used.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivityContext())
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setTextSize(12)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(ConvertUtils.dp2px(65))
                        .setBackgroundColor(Color.parseColor("#FFD14444"));


                SwipeMenuItem editItem = new SwipeMenuItem(getActivityContext())
                        .setText("编辑")
                        .setTextColor(Color.WHITE)
                        .setTextSize(12)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(ConvertUtils.dp2px(65))
                        .setBackgroundColor(Color.parseColor("#FF64B390"));

                // Adding edit before delete makes edit menu index 0 and delete index 1, which the
                // click listener below depends on.
                rightMenu.addMenuItem(editItem);//添加按钮
                rightMenu.addMenuItem(deleteItem);//添加按钮

            }
        };
        srvUserList.setSwipeMenuCreator(mSwipeMenuCreator);
        srvUserList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The menu is closed before either action, so the row does not stay swiped open
                // behind the next screen or dialog.
                menuBridge.closeMenu();
                // 菜单位置 0 为编辑，其余为删除
                if (menuBridge.getPosition() == 0) {
                    Bundle bundle = new Bundle();
                    // The row bean is passed whole as a Serializable extra under "user", which
                    // UserUpdateActivity reads back in its init.
                    bundle.putSerializable("user", (Serializable) userManageListAdapter.getUserManageListBeans().get(adapterPosition));
                    Intent intent = new Intent(getActivityContext(), UserUpdateActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);

                } else {
                    new XPopup.Builder(getActivityContext())
                            .autoDismiss(true)
                            .asCustom(new ConfirmDialog(getActivityContext(), "提示", "确定要删除该个人吗？", "确定删除", "再想想", new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void OnConfirm(View view) {
                                    // The row is looked up by adapterPosition only when the user
                                    // confirms, and only its relation id is sent to deleteUser.
                                    deleteUser(userManageListAdapter.getUserManageListBeans().get(adapterPosition).getUserRelateId());
                                }
                            }))
                            .show();
                }
            }
        });
        srvUserList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Tapping a row opens the same right menu a swipe reveals.
                srvUserList.smoothOpenRightMenu(position);
            }
        });
        srvUserList.setAdapter(userManageListAdapter);
        srvUserList.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        // First load; later loads come from refresh, delete and returning from the create or edit
        // screen.
        getMyUserList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a screen that ended with RESULT_OK reloads; backing out of create or edit leaves
        // the list as it is.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            getMyUserList();
        }
    }

    /**
     * 查询用户集合
     */
    private void getMyUserList() {
        // Fetches the full list with a GET and replaces the adapter contents. A null or empty
        // result still reaches the adapter and then opens UserCreateActivity with request code
        // 1000, so a user with no entries lands on the create screen. Saving there returns through
        // onActivityResult and reloads. The refresh indicator is cleared on both success and
        // failure.
        EasyHttp.get(this)
                .api(new GetUserManageListApi())
                .request(new HttpCallback<BaseResponse<List<UserManageListBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<UserManageListBean>> result) {
                        userManageListBeans = result.getData();
                        userManageListAdapter.setUserManageListBeans(userManageListBeans);
                        if (result.getData() == null || result.getData().size() == 0) {
                            Intent intent = new Intent(getActivityContext(), UserCreateActivity.class);
                            startActivityForResult(intent, 1000);
                        }
                        srlUser.setRefreshing(false);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        srlUser.setRefreshing(false);
                    }
                });
    }

    /**
     * 删除用户
     */
    private void deleteUser(String user_id) {
        // Posts the relation id of the chosen row. On success it shows a toast and reloads the
        // whole list from the server instead of removing the row locally. On failure only the base
        // callback runs and the list is unchanged.
        EasyHttp.post(this)
                .api(new DeleteGroupMemberApi()
                        .setUser_relate_id(user_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("删除成功");
                        getMyUserList();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

}
