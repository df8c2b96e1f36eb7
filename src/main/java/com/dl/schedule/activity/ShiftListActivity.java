/*
 * Lists the shifts of a user or a given id, with pull-to-refresh, an add button in the title bar
 * and a swipe menu on each row for editing or deleting. data_id and role_type are resolved in init
 * the same way as in ShiftCreateActivity and passed on to the create screen. Create (request 2000)
 * and edit (request 1000) both return through onActivityResult, where RESULT_OK reloads the list
 * and posts a bus event tagged shift_change. A confirmed delete does the same from its own
 * callback. getShift is the only loader and runs at start, on pull-to-refresh and after each
 * change.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.adapter.ShiftListAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.DeleteShiftApi;
import com.dl.schedule.http.api.GetShiftListApi;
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

public class ShiftListActivity extends BaseActivity {
    private SwipeRecyclerView srvShiftList;
    private SwipeRefreshLayout srfShiftList;
    /**
     * Starts empty so the adapter has a list before the first load; each successful load replaces
     * this reference with the server's list.
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();
    private ShiftListAdapter shiftListAdapter;
    private String data_id;
    private int role_type = 1;

    @Override
    protected void init() {
        super.init();
        data_id = getIntent().getStringExtra("data_id");
        role_type = getIntent().getIntExtra("role_type", 1);
        if (role_type == 1) {
            data_id = SPStaticUtils.getString("user_id");
        }
    }

    @Override
    protected void initView() {
        setTitle("班次设置");
        setRightIcon(ResourceUtils.getDrawable(R.mipmap.ic_add));
        srvShiftList = (SwipeRecyclerView) findViewById(R.id.srv_shift_list);
        srfShiftList = (SwipeRefreshLayout) findViewById(R.id.srf_shift_list);
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                Intent intent = new Intent(getActivityContext(), ShiftCreateActivity.class);
                intent.putExtra("data_id", data_id);
                intent.putExtra("role_type", role_type);
                // Request code 2000 marks a create and is matched in onActivityResult.
                startActivityForResult(intent, 2000);
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
        // Every row gets the same two items on the right. Because edit is added first it sits at
        // menu position 0 and delete at position 1, which the menu click listener relies on.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem rightDeleteItem = new SwipeMenuItem(getActivityContext());
                rightDeleteItem.setText("删除"); // 文字
                rightDeleteItem.setTextColor(Color.WHITE); // 字体颜色
                rightDeleteItem.setTextSize(12); // 字体大小
                rightDeleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Width is given in dp and converted to pixels, so both buttons keep the same
                // physical width on any screen density.
                rightDeleteItem.setWidth(ConvertUtils.dp2px(65));
                rightDeleteItem.setBackgroundColor(Color.parseColor("#FFD14444"));

                SwipeMenuItem rightEditItem = new SwipeMenuItem(getActivityContext());
                rightEditItem.setText("编辑"); // 文字
                rightEditItem.setTextColor(Color.WHITE); // 字体颜色
                rightEditItem.setTextSize(12); // 字体大小
                rightEditItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightEditItem.setWidth(ConvertUtils.dp2px(65));
                rightEditItem.setBackgroundColor(Color.parseColor("#FF64B390"));

                rightMenu.addMenuItem(rightEditItem);
                rightMenu.addMenuItem(rightDeleteItem);
            }
        };
        srvShiftList.setSwipeMenuCreator(swipeMenuCreator);
        srvShiftList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The row's menu is closed first, so it is already shut when the edit screen or
                // the confirm dialog opens.
                menuBridge.closeMenu();
                menuBridge.getDirection();
                int menuPosition = menuBridge.getPosition();
                // Position 0 is edit because it was added first; any other position is treated as
                // delete.
                if (menuPosition == 0) {
                    Bundle bundle = new Bundle();
                    // The row's bean is put in the bundle under the key shift; the cast to
                    // Serializable throws ClassCastException at runtime if ShiftListBean does not
                    // implement it.
                    bundle.putSerializable("shift", (Serializable) shiftListAdapter.getShiftListBeans().get(adapterPosition));
                    Intent intent = new Intent(getActivityContext(), ShiftUpdateActivity.class);
                    intent.putExtras(bundle);
                    // Request code 1000 marks an edit and is handled together with create in
                    // onActivityResult.
                    startActivityForResult(intent, 1000);
                } else {
                    final String shiftId = shiftListAdapter.getShiftListBeans().get(adapterPosition).getShiftId();
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivityContext(), "提示", "确定要删除该班次吗？"
                            , "确定删除", "再想想", new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void OnConfirm(View view) {
                            // The shift id is taken when the menu was tapped, not looked up
                            // again when the user confirms.
                            deleteShift(shiftId);
                        }
                    });
                    // autoDismiss closes the dialog after either button is tapped, so the confirm
                    // handler does not need to dismiss it.
                    new XPopup.Builder(getActivityContext()).autoDismiss(true)
                            .asCustom(confirmDialog).show();
                }
            }
        });
        srfShiftList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getShift();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from either child screen reloads the list. A back press returns
        // RESULT_CANCELED and changes nothing.
        if ((requestCode == 1000 || requestCode == 2000) && resultCode == RESULT_OK) {
            getShift();
            // Other screens are told through the bus that shifts changed; the tag must match the
            // one they subscribe to.
            BusUtils.post("shift_change");
        }
    }

    @Override
    protected void initData() {
        // The adapter is created here, after initView set up the menu listener, so that listener
        // needs shiftListAdapter to exist before any tap. Tapping a row opens the same right menu
        // that a swipe reveals.
        shiftListAdapter = new ShiftListAdapter();
        srvShiftList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                srvShiftList.smoothOpenRightMenu(position);
            }
        });
        srvShiftList.setAdapter(shiftListAdapter);
        srvShiftList.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        // Hands the adapter the empty starting list, so it has data to show until getShift
        // returns.
        shiftListAdapter.setShiftListBeans(shiftListBeans);
        getShift();
    }

    private void getShift() {
        EasyHttp.post(this)
                .api(new GetShiftListApi().setData_id(data_id).setRole_type(role_type))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        // Both onSucceed and onFail clear the refresh spinner, so a
                        // pull-to-refresh always ends whichever way the request goes.
                        srfShiftList.setRefreshing(false);
                        // The field and the adapter are given the same new list, so later lookups
                        // by position read the rows that are shown.
                        shiftListBeans = result.getData();
                        shiftListAdapter.setShiftListBeans(shiftListBeans);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        srfShiftList.setRefreshing(false);
                    }
                });
    }

    /**
     * On success it reloads from the server rather than removing the row locally, then posts
     * shift_change just as the activity-result path does.
     */
    private void deleteShift(String shift_id) {
        EasyHttp.post(this)
                .api(new DeleteShiftApi().setShift_id(shift_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("删除成功");
                        getShift();
                        BusUtils.post("shift_change");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold both srv_shift_list and srf_shift_list, because initView casts them
        // to the swipe list and the refresh layout.
        return R.layout.activity_shiftlist;
    }
}
