/*
 * Lists a team's shifts in a swipe-and-drag list and keeps the server in step with changes.
 * getShift loads the list for team_id when data is first set up, on pull-to-refresh, and whenever
 * the "group_shift_change" bus event arrives. A confirmed delete from the swipe menu and a drop
 * after a long-press drag both post that event when the server succeeds, so each change ends in a
 * reload. Tapping a row opens the edit screen and the right title button opens the create screen.
 * showComplete and showEmpty switch the StatusLayout that getStatusLayout returns.
 */
package com.dl.schedule.activity.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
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

public class GroupShiftManageActivity extends BaseActivity implements StatusAction {

    /**
     * Read from the launching intent's "team_id" extra and passed unchanged as the data id of
     * every list request; it is null if the extra is missing.
     */
    private String team_id;
    private SmartRefreshLayout srlShift;
    private StatusLayout slShift;
    private SwipeRecyclerView rvShift;
    private ShiftListAdapter adapter;

    /**
     * Starts empty and is replaced by the server's list on each successful load. The drag
     * callbacks swap and remove entries here by adapter position and then notify the adapter.
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();

    @Override
    protected void init() {
        super.init();
        this.team_id = getIntent().getStringExtra("team_id");
    }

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

        // The right title button opens the create screen without passing any extras.
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(GroupShiftCreateActivity.class);
            }
        });

        // Pull-to-refresh only reloads; the spinner is stopped in getShift's onEnd, which follows
        // both success and failure.
        srlShift.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getShift();
            }
        });

    }

    @Override
    protected void initData() {
        adapter = new ShiftListAdapter();

        // Each row gets one right-side menu holding a single red delete item, so menu position 0
        // in the click listener below means delete.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivityContext());
                deleteItem.setText("删除");
                deleteItem.setTextColor(Color.parseColor("#ffffffff"));
                deleteItem.setTextSize(12);
                // -1 is the match-parent value, so the delete button fills the full row height.
                deleteItem.setHeight(-1);
                deleteItem.setWidth(ConvertUtils.dp2px(65));
                deleteItem.setBackgroundColor(Color.parseColor("#FFD14444"));

                rightMenu.addMenuItem(deleteItem);
            }
        };

        rvShift.setSwipeMenuCreator(mSwipeMenuCreator);

        rvShift.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // Closes the swiped-open menu before the confirm dialog is shown.
                menuBridge.closeMenu();
                menuBridge.getDirection();
                int menuPosition = menuBridge.getPosition();
                if (menuPosition == 0) {
                    new XPopup.Builder(getActivityContext())
                            .autoDismiss(true)
                            .asCustom(new ConfirmDialog(getActivityContext(), "提示", "确定要删除该班次吗？", "确定删除", "再想想",
                                    new ConfirmDialog.OnConfirmListener() {
                                        @Override
                                        public void OnConfirm(View v) {
                                            // The shift id is looked up at adapterPosition only
                                            // when the user confirms. The row is not removed
                                            // locally; the list refreshes after the server
                                            // confirms, through the bus event posted in
                                            // deleteShift.
                                            deleteShift(adapter.getShiftListBeans().get(adapterPosition).getShiftId());
                                        }
                                    })).show();

                }
            }
        });

        adapter.setOnOptionItemClickListener(new OnOptionItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The whole ShiftListBean goes to the edit screen as a Serializable under "shift".
                bundle.putSerializable("shift", adapter.getShiftListBeans().get(position));
                Intent intent = new Intent(getActivityContext(), GroupShiftEditActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void OnOptionClick(View view, int position) {
                // The row's option button opens the same delete menu that a swipe would.
                rvShift.smoothOpenRightMenu(position);
            }
        });

        // A long press picks up a row. The move listener reorders the data while it is dragged,
        // and the state listener sends the final order once it is dropped.
        rvShift.setLongPressDragEnabled(true);

        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // The row swaps with each neighbour it passes, and these swaps build the final
                // order. For example, dragging A from position 0 to 2 swaps 0 with 1 and then 1
                // with 2, so [A, B, C] becomes [B, C, A].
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

        rvShift.setOnItemMoveListener(mItemMoveListener);

        OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // ItemTouchHelper reports DRAG when a long press lifts a row and IDLE when it is
                // let go; the swipe state needs no handling here.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // 拖拽时禁用下拉刷新
                    srlShift.setEnabled(false);
                } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // 松手后提交新的排序并恢复下拉刷新
                    sortMember();
                    srlShift.setEnabled(true);

                }
            }
        };

        rvShift.setOnItemStateChangedListener(mOnItemStateChangedListener);

        rvShift.setAdapter(adapter);

        rvShift.setLayoutManager(new LinearLayoutManager(this));

        // First load. Its result replaces shiftListBeans and is handed to the adapter.
        getShift();
    }

    /**
     * Requests the shifts for team_id with role type 2, then shows either the list or the empty
     * state.
     */
    private void getShift() {
        EasyHttp.post(this)
                .api(new GetShiftListApi().setData_id(team_id).setRole_type(2))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        // A false success flag, a null list and an empty list all lead to the
                        // empty view, so a successful reply with [] looks the same as a failed
                        // one.
                        if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                            showComplete();
                            // The field now refers to the response list, and the adapter receives
                            // that same list.
                            shiftListBeans = result.getData();
                            adapter.setShiftListBeans(shiftListBeans);
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // super.onFail is called first so the base callback's own failure handling
                        // still runs before the empty view appears.
                        showEmpty();
                    }

                    @Override
                    public void onEnd(@NonNull Call call) {
                        super.onEnd(call);
                        // onEnd follows either outcome, so the refresh header stops spinning after
                        // every load.
                        srlShift.finishRefresh();
                    }
                });
    }

    /**
     * Deletes one shift by id. On success it shows a toast and posts "group_shift_change", which
     * reaches updateShift and reloads the list.
     */
    private void deleteShift(String shift_id) {
        EasyHttp.post(this)
                .api(new DeleteShiftApi().setShift_id(shift_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("删除成功");
                        BusUtils.post("group_shift_change");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Sends the adapter's current row order as pairs of shift id and index. For example, rows [S7,
     * S3] become entries (S7, 0) and (S3, 1), so each index is the new sort position.
     */
    private void sortMember() {
        List<ShiftSortBean> beans = new ArrayList<>();
        for (int i = 0; i < adapter.getShiftListBeans().size(); i++) {
            ShiftListBean bean = adapter.getShiftListBeans().get(i);
            beans.add(new ShiftSortBean(bean.getShiftId(), i));
        }
        // Gson writes the list as a JSON array, and ShiftSortBean's fields give the keys; the
        // array is sent as the raw request body.
        String jsonString = new Gson().toJson(beans);
        EasyHttp.post(this)
                .api(new ShiftSortApi())
                .body(new JsonBody(jsonString))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // Posting the change event reloads the list from the server, so the screen
                        // then shows the order as the server stored it.
                        BusUtils.post("group_shift_change");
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
     * Bus subscriber for "group_shift_change". It fires only while this activity is registered,
     * from onStart until onDestroy.
     */
    @BusUtils.Bus(tag = "group_shift_change")
    public void updateShift() {
        getShift();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers on every start; onDestroy removes the registration.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
