/*
 * Shows a list of shifts that can be swiped and dragged, and keeps it in step with the server.
 * getShift loads the list for the id stored under "user_id". It runs when data is first set up, on
 * pull-to-refresh, after a delete and whenever the activity-scoped view model's update flag emits.
 * A right swipe menu asks for confirmation before calling deleteShift. A long-press drag reorders
 * rows locally, and once the row is released, sortMember sends every row's new index to the
 * server.
 */
package com.dl.schedule.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.ShiftListAdapter;
import com.dl.schedule.activity.person.PersonalShiftCreateActivity;
import com.dl.schedule.activity.person.PersonalShiftEditActivity;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.base.action.StatusAction;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.ShiftSortBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.DeleteShiftApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.http.api.ShiftSortApi;
import com.dl.schedule.utils.OnOptionItemClickListener;
import com.dl.schedule.viewModel.PersonalMainViewModel;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.StatusLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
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

public class PersonalShiftManageFragment extends BaseFragment implements StatusAction{
    private TitleBar tbShiftManage;
    private SwipeRecyclerView rvShift;
    private SmartRefreshLayout srfShift;
    private StatusLayout slShift;

    /**
     * Builds the fragment with an empty arguments bundle, so no launch parameters are read.
     */
    public static PersonalShiftManageFragment newInstance() {
        Bundle args = new Bundle();
        PersonalShiftManageFragment fragment = new PersonalShiftManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ShiftListAdapter adapter;
    private PersonalMainViewModel personalMainViewModel;

    /**
     * Starts as an empty list and is replaced by each non-empty result from getShift; drag moves
     * swap entries in this list.
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();

    @Override
    protected void init() {
        super.init();
        // Scoping the view model to the host activity lets other screens of the same activity
        // share its update flag and trigger a reload here.
        personalMainViewModel = new ViewModelProvider(getActivity()).get(PersonalMainViewModel.class);
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_shift_manage;
    }

    @Override
    public void initView() {
        tbShiftManage = findViewById(R.id.tb_shift_manage);
        rvShift = findViewById(R.id.rv_shift);
        srfShift = findViewById(R.id.srf_shift);
        slShift = findViewById(R.id.sl_shift);

        // Pads the title bar by the status bar height because onHiddenChanged makes the status bar
        // transparent, which would otherwise leave the title under it.
        tbShiftManage.setPadding(0, BarUtils.getStatusBarHeight(),0,0);
        // 标题栏点击监听
        tbShiftManage.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                // The right title button opens the create screen; the list picks up the new shift
                // only when getShift runs again.
                ActivityUtils.startActivity(PersonalShiftCreateActivity.class);
            }
        });
        // 设置下拉刷新监听
        srfShift.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads from the server; getShift's onEnd stops the refresh animation whether
                // the request succeeds or fails.
                getShift();
            }
        });
    }

    @Override
    public void initData() {
        adapter = new ShiftListAdapter();

        // 新建侧滑
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                {
                    // Every row gets the same single right-side delete button, so menu position 0
                    // below always means delete.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getMContext());
                    deleteItem.setText("删除");
                    deleteItem.setTextColor(Color.WHITE);
                    deleteItem.setTextSize(12);
                    // -1 is the MATCH_PARENT value, so the button fills the row's full height.
                    deleteItem.setHeight(-1);
                    deleteItem.setWidth(ConvertUtils.dp2px(65));
                    deleteItem.setBackgroundColor(Color.parseColor("#FFD14444"));
                    swipeRightMenu.addMenuItem(deleteItem);

                }
            }


        };
        rvShift.setSwipeMenuCreator(mSwipeMenuCreator);
        // 侧滑删除监听
        OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {

                // Closes the swiped menu before the dialog opens, so the row is back in place
                // whichever button the user picks.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();

                int menuPosition = menuBridge.getPosition();
                if (menuPosition == 0) {
                    // 删除
                    new XPopup.Builder(getMContext())
                            .autoDismiss(true).asCustom(new ConfirmDialog(getMContext(), "提示", "确定要删除该班次吗？", "确定删除", "再想想",new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void OnConfirm(View view) {
                                   // The row's bean is looked up when the user confirms, not when
                                   // the menu was tapped; only its shift id is sent to the server.
                                   deleteShift(adapter.getShiftListBeans().get(adapterPosition).getShiftId());
                                }

                            }
                            )).show();
                }

            }
        };
        rvShift.setOnItemMenuClickListener(mItemMenuClickListener);
        adapter.setOnOptionItemClickListener(new OnOptionItemClickListener() {
            @Override
            public void OnItemClick(View itemView, int position) {
                Bundle bundle = new Bundle();
                // The bean travels to the edit screen as a Serializable extra under the key
                // "shift", so ShiftListBean must stay serializable.
                bundle.putSerializable("shift",adapter.getShiftListBeans().get(position));
                Intent intent =new Intent(getMContext(), PersonalShiftEditActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void OnOptionClick(View itemView, int position) {
                // Tapping the option area opens the same delete menu that a right swipe shows.
                rvShift.smoothOpenRightMenu(position);

            }
        });

        rvShift.setLongPressDragEnabled(true);
        //拖动监听
        OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {

            // 当Item被拖拽的时候。
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 获取Item的position。
                int fromPosition = srcHolder.getAdapterPosition();
                // Each step of a drag swaps neighbours one at a time. For example, dragging row 0
                // down two places swaps 0↔1 and then 1↔2, turning [A,B,C] into [B,C,A].
                int toPosition = targetHolder.getAdapterPosition();
                Collections.swap(shiftListBeans, fromPosition, toPosition);
                // 通知Adapter数据交换了位置。
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // 在Item左滑或者右滑删除时，我们把这个Item从数据源中移除。
                int adapterPosition = srcHolder.getAdapterPosition();
                // Removes the row locally only; no delete request is sent from this path.
                shiftListBeans.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
            }
        };
        rvShift.setOnItemMoveListener(onItemMoveListener);// 监听拖拽和侧滑删除，更新UI和数据源。
        OnItemStateChangedListener onItemStateChangedListener = new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                    // Turns off pull-to-refresh while a row is dragged, so dragging near the top
                    // can't start a reload.
                    srfShift.setEnabled(false);
                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_SWIPE) {
                    // 什么都不做。

                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    // 释放和滑动删除都会回到这里。
                    sortMember();
                    // On release the current order is uploaded first and then refresh is turned
                    // back on. This runs once per drop, not on each swap.
                    srfShift.setEnabled(true);
                }
            }
        };

        rvShift.setOnItemStateChangedListener(onItemStateChangedListener);
        rvShift.setAdapter(adapter);
        rvShift.setLayoutManager(new LinearLayoutManager(getMContext()));

        getShift();
        initObs();
    }
    private void initObs(){
        // LiveData gives an observer the latest value when it becomes active, so a flag set
        // earlier can cause one extra reload once this observer starts.
        personalMainViewModel.getIsUpdateShift().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
              getShift();
            }
        });
    }


    @Override
    public StatusLayout getStatusLayout() {
        return slShift;
    }
    /**
     * Asks for the list with the stored user id and a fixed role type of 1.
     */
    private void getShift(){
        EasyHttp.post(this)
                .api(new GetShiftListApi()
                .setData_id(SPStaticUtils.getString("user_id"))
                .setRole_type(1))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        // A failed response, a null list or an empty list all lead to the empty
                        // state; only a non-empty list replaces the rows.
                        if(result.getSuccess()&&result.getData()!=null&&result.getData().size()!=0){
                            showComplete();
                            shiftListBeans =result.getData();
                            adapter.setShiftListBeans(shiftListBeans);
                        }else {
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

                        // onEnd runs after success and after failure, so the pull-to-refresh
                        // indicator always stops here.
                        srfShift.finishRefresh();
                    }

                });
    }
    //排序班次
    private void sortMember(){
        // Pairs each shift id with its current index in the adapter's list. For example, a drag
        // that leaves [C,A,B] sends (C,0), (A,1), (B,2).
        List<ShiftSortBean> sortList = new ArrayList<>();
        for(int i=0;i<adapter.getShiftListBeans().size();i++){
            ShiftListBean bean = adapter.getShiftListBeans().get(i);
            ShiftSortBean fix = new ShiftSortBean(bean.getShiftId(),i);
            sortList.add(fix);
        }
        Gson gson = new Gson();
        String json = gson.toJson(sortList);

        EasyHttp.post(this)
                .api(new ShiftSortApi())
                .body(new JsonBody(json))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

            @Override
            public void onSucceed(BaseResponse<Object> result) {
                super.onSucceed(result);
                // After the new order is saved, the "personal_shift_change" bus event tells any
                // subscriber that the shifts changed.
                BusUtils.post("personal_shift_change");

            }
            @Override
            public void onFail(Exception e) {
                super.onFail(e);

            }

        });
    }
    //删除班次
    private void deleteShift(String shift_id){
        EasyHttp.post(this)
                .api(new DeleteShiftApi().setShift_id(shift_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

            @Override
            public void onSucceed(BaseResponse<Object> result) {

                // After a delete the whole list is fetched again rather than one row being removed
                // locally, so indices come from the server's current data.
                ToastUtils.show("删除成功");

                BusUtils.post("personal_shift_change");
                getShift();
            }
            @Override
            public void onFail(Exception e) {
                super.onFail(e);

            }

        });

    }

    //fragment隐藏监听
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires when the fragment is hidden or shown, not when it is first added.
        // Each time it is shown again, the transparent status bar with dark icons is applied
        // again.
        if (!hidden) {
            ImmersionBar.with(this)
                    .transparentStatusBar()  //透明状态栏，不写默认透明色
                    .navigationBarColor(R.color.white) //导航栏颜色，不写默认为黑色
                    .statusBarDarkFont(true,0.2f)//原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                    .init();
        }
    }
}
