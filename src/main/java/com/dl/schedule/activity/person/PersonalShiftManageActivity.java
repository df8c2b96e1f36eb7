/*
 * Shows the signed-in user's personal shifts in a pull-to-refresh list where each row can be
 * swiped, dragged and tapped, so the user can create, edit, delete and reorder shifts. getShift
 * fetches the shifts into shiftListBeans and the adapter. The swipe menu asks for confirmation and
 * then calls deleteShift, and ending a long-press drag sends the new order through sortMember.
 * Successful deletes and sorts post the "personal_shift_change" bus event, which this activity
 * also handles in updateShift, so each change ends in a fresh getShift. The bus subscription is
 * registered in onStart and removed in onDestroy.
 */
package com.dl.schedule.activity.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.ShiftListAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.base.action.StatusAction;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.ShiftSortBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.DeleteShiftApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.http.api.ShiftSortApi;
import com.dl.schedule.utils.OnOptionItemClickListener;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.StatusLayout;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.body.JsonBody;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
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
import java.util.List;

import okhttp3.Call;

/**
 * Implements StatusAction so that getShift can switch slShift between the content view and the
 * empty view.
 */
public class PersonalShiftManageActivity extends BaseActivity implements StatusAction {


    private SmartRefreshLayout srlShift;
    private StatusLayout slShift;
    private SwipeRecyclerView rvShift;
    private ShiftListAdapter adapter;
    /**
     * Local list behind the adapter: getShift replaces it with each non-empty response, and the
     * drag listener swaps and removes entries in it, while index lookups elsewhere go through
     * adapter.getShiftListBeans().
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_shift_manage;
    }

    @Override
    protected void initView() {
        setTitle("班次管理");
        srlShift = findViewById(R.id.srl_shift);
        slShift = findViewById(R.id.sl_shift);
        rvShift = findViewById(R.id.rv_shift);
        setRightTitle("新建班次");
        getTitleBar().setRightTitleColor(Color.parseColor("#3564D1"));
        // The right-hand title text opens the shift creation screen.
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(PersonalShiftCreateActivity.class);
            }
        });
        // Pull-to-refresh just repeats the network load; getShift's onEnd stops the refresh
        // animation whether the request succeeds or fails.
        srlShift.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getShift();
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new ShiftListAdapter();
        // Every row gets a single right-side delete action, so index 0 in the menu is always that
        // item; height -1 makes it fill the row height, and its width is 65dp converted to pixels.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivityContext())
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setTextSize(12)
                        .setHeight(-1)
                        .setWidth(ConvertUtils.dp2px(65))
                        .setBackgroundColor(Color.parseColor("#FFD14444"));
                rightMenu.addMenuItem(deleteItem); // 在右侧添加一个菜单。

            }
        };
        rvShift.setSwipeMenuCreator(swipeMenuCreator);
        rvShift.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {
                // The menu is closed before anything else, so the row slides back whether or not
                // the delete is later confirmed.
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int position = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                // Only one menu item exists, so index 0 is the delete action; nothing is sent
                // until the user confirms in the dialog.
                if (position == 0) {// 删除按钮被点击。
                    new XPopup.Builder(getActivityContext())
                            .autoDismiss(true)
                            .asCustom(new ConfirmDialog(getActivityContext(), "提示","确定要删除该班次吗？", "确定删除", "再想想", new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void OnConfirm(View v) {
                                    // adapterPosition is captured when the menu is tapped, and the
                                    // shift id is read from the adapter's list at that index only
                                    // after the user confirms.
                                    deleteShift(adapter.getShiftListBeans().get(adapterPosition).getShiftId());
                                }

                            }))
                            .show();
                }
            }
        });
        // Tapping a row opens the edit screen with the whole ShiftListBean passed as a
        // Serializable extra under "shift"; tapping the row's option control opens the same right
        // menu that a swipe reveals.
        adapter.setOnOptionItemClickListener(new OnOptionItemClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("shift",adapter.getShiftListBeans().get(position));
                Intent intent = new Intent(getActivityContext(), PersonalShiftEditActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void OnOptionClick(View v, int position) {
                rvShift.smoothOpenRightMenu(position);
            }
        });
        rvShift.setLongPressDragEnabled(true); // 长按拖拽。

        OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                Collections.swap(shiftListBeans, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                int position = srcHolder.getAdapterPosition();
                shiftListBeans.remove(position);
                adapter.notifyItemRemoved(position);
            }
        };
        rvShift.setOnItemMoveListener(itemMoveListener); // 监听拖拽，更新UI。
        OnItemStateChangedListener stateChangedListener = new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // 2：拖拽中，0：空闲
                if (actionState == 2) {
                    srlShift.setEnabled(false);
                } else if (actionState == 0) {
                    srlShift.setEnabled(true);
                }

                // Every return to the idle state uploads the current order, so a drag that ends
                // where it started still sends a sort request.
                if (actionState == 0) {
                    sortMember();
                    srlShift.setEnabled(true);
                }
            }
        };
        rvShift.setOnItemStateChangedListener(stateChangedListener);
        rvShift.setAdapter(adapter);
        rvShift.setLayoutManager(new LinearLayoutManager(this));
        getShift();
    }

    /**
     * Loads the shifts for the user id stored in preferences, with role_type 1. A successful
     * response holding at least one shift shows the content view and hands the list to the
     * adapter. A false success flag, null data, an empty list or a network failure each show the
     * empty view instead.
     */
    private void getShift() {
        EasyHttp.post(this)
                .api(new GetShiftListApi()
                        .setData_id(SPStaticUtils.getString("user_id"))
                        .setRole_type(1))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        if (result.getSuccess() && result.getData()!=null && result.getData().size() != 0) {
                            showComplete();
                            shiftListBeans = result.getData();
                            adapter.setShiftListBeans(shiftListBeans);
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        showEmpty();
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Runs after both success and failure, so the pull-to-refresh spinner
                        // stops either way.
                        srlShift.finishRefresh();
                    }
                });

    }

    /**
     * Deletes one shift by id. The local list is not edited; the bus event posted on success calls
     * updateShift, which reloads the list from the server.
     */
    private void deleteShift(String shift_id) {
        EasyHttp.post(this)
                .api(new DeleteShiftApi()
                        .setShift_id(shift_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("删除成功");
                        BusUtils.post("personal_shift_change");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Sends the order currently held by the adapter: each shift id is paired with its zero-based
     * index, and the pairs are serialized to a JSON array for the request body. For example, after
     * C is dragged above A in A,B,C, the pairs are (C,0), (A,1), (B,2).
     */
    private void sortMember() {
        List<ShiftSortBean> list = new ArrayList<>();
        for (int i = 0; i < adapter.getShiftListBeans().size(); i++) {
            ShiftListBean bean = adapter.getShiftListBeans().get(i);
            list.add(new ShiftSortBean(bean.getShiftId(), i));
        }
        String content = new Gson().toJson(list);

        EasyHttp.post(this)
                .api(new ShiftSortApi())
                .body(new JsonBody(content))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        // A successful sort posts the change event, which reloads the list from
                        // the server.
                        super.onSucceed(result);
                        BusUtils.post("personal_shift_change");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return slShift;
    }

    /**
     * Runs on the main thread whenever "personal_shift_change" is posted while this activity is
     * registered, including after its own deletes and sorts.
     */
    @BusUtils.Bus(tag = "personal_shift_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void updateShift() {
        getShift();
    }

    @Override
    public void onStart() {
        // Registration repeats on each start; updateShift can receive events until onDestroy
        // unregisters it.
        super.onStart();
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
