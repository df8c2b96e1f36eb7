/*
 * Lets the user build a personal repeating shift cycle and submit it for a date range. The
 * available shifts are loaded from the server into a horizontal list. Tapping one appends it to
 * the cycle shown in a five-column grid, and delete and clear-all remove entries, with the
 * day-count summary redrawn after each change. Start and end dates come from wheel pickers as
 * yyyy-MM-dd strings. The title bar's right button validates, asks for confirmation and posts the
 * cycle with the stored user_id and role type 1. On success it broadcasts "cycle_schedule" and
 * closes, and a "personal_shift_change" bus event reloads the shift list.
 */
package com.dl.schedule.activity.person;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.ShiftCycleAdapter;
import com.dl.schedule.activity.adapter.ShiftScheduleAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateCycleShiftBeanAndApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.DrawableTextView;
import com.github.gzuliyujiang.dialog.DialogConfig;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

public class PersonalScheduleCycleActivity extends BaseActivity {

    private LinearLayout llShiftStartTime;
    private DrawableTextView tvStartTime;
    private LinearLayout llShiftEndTime;
    private DrawableTextView tvShiftEndTime;
    private TextView tvScheduleInfo;
    private DrawableTextView tvClearAll;
    private RecyclerView rvCycleShift;
    private DrawableTextView tvShiftManage;
    private RecyclerView rvShift;
    private ShiftScheduleAdapter shiftAdapter;
    private ShiftCycleAdapter cycleAdapter;
    /**
     * Null until the matching picker is confirmed; createCycleShift refuses to submit while either
     * date is empty.
     */
    private String startDate;
    private String endDate;
    /**
     * One request bean is reused for every submission: the dates are written before the
     * confirmation dialog, and the items, role and user id are written inside OnConfirm.
     */
    private CreateCycleShiftBeanAndApi createCycleShiftBean = new CreateCycleShiftBeanAndApi();
    /**
     * The shifts offered for selection; a successful load replaces this reference with the
     * server's list, so later clear() calls empty that list.
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();
    /**
     * The ordered cycle being built; the same shift may appear several times, and its size is
     * shown to the user as the number of days in the cycle.
     */
    private List<ShiftListBean> loopListBeans = new ArrayList<>();

    @Override
    protected void initView() {
        setTitle("个人周期排班");
        llShiftStartTime = (LinearLayout) findViewById(R.id.ll_shift_start_time);
        tvStartTime = (DrawableTextView) findViewById(R.id.tv_start_time);
        llShiftEndTime = (LinearLayout) findViewById(R.id.ll_shift_end_time);
        tvShiftEndTime = (DrawableTextView) findViewById(R.id.tv_shift_end_time);
        tvScheduleInfo = (TextView) findViewById(R.id.tv_schedule_info);
        tvClearAll = (DrawableTextView) findViewById(R.id.tv_clear_all);
        rvCycleShift = (RecyclerView) findViewById(R.id.rv_cycle_shift);
        tvShiftManage = (DrawableTextView) findViewById(R.id.tv_shift_manage);
        rvShift = (RecyclerView) findViewById(R.id.rv_shift);

        getTitleBar().setRightTitle("生成日历");
        getTitleBar().setRightIconGravity(Gravity.LEFT);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCycleShift();
            }
        });

        llShiftEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showEndPicker();

            }
        });

        llShiftStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showStartPicker();

            }
        });

        tvShiftManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(PersonalShiftManageActivity.class);
            }
        });

        // Draws the summary from loopListBeans' current size; the add, delete and clear handlers
        // rebuild the same span so the count stays in step with the list.
        SpanUtils.with(tvScheduleInfo).append("当前已配置的班次共 ").append(String.valueOf(loopListBeans.size()))
                .setForegroundColor(Color.parseColor("#3564D1"))
                .setBold()
                .setFontSize(14, true)
                .append(" 天")
                .create();


    }

    @Override
    protected void initData() {
        shiftAdapter = new ShiftScheduleAdapter();
        rvShift.setAdapter(shiftAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvShift.setLayoutManager(linearLayoutManager);

        cycleAdapter = new ShiftCycleAdapter();
        cycleAdapter.setShiftListBeans(loopListBeans);
        rvCycleShift.setAdapter(cycleAdapter);
        // Five cells per row, so a cycle of 7 entries fills one full row and two cells of the
        // next.
        rvCycleShift.setLayoutManager(new GridLayoutManager(this, 5));
        shiftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {

                // The tapped position indexes the adapter's current shift list, and the same bean
                // object is appended; tapping A, B, A yields the cycle [A, B, A] and the summary
                // "3 天".
                loopListBeans.add(shiftAdapter.getShiftListBeans().get(position));
                // The same list reference is handed back to the adapter after each mutation so it
                // reflects the new contents.
                cycleAdapter.setShiftListBeans(loopListBeans);
                SpanUtils.with(tvScheduleInfo).append("当前已配置的班次共 ").append(String.valueOf(loopListBeans.size()))
                        .setForegroundColor(Color.parseColor("#3564D1"))
                        .setBold()
                        .setFontSize(14, true)
                        .append(" 天")
                        .create();


            }
        });
        cycleAdapter.setOnDeleteClickListener(new ShiftCycleAdapter.OnDeleteClickListener() {
            @Override
            public void OnDeleteClick(View view, int position) {

                // Position is the index in loopListBeans, so only that one slot is removed even if
                // the same shift appears elsewhere in the cycle.
                loopListBeans.remove(position);
                cycleAdapter.setShiftListBeans(loopListBeans);
                SpanUtils.with(tvScheduleInfo).append("当前已配置的班次共 ").append(String.valueOf(loopListBeans.size()))
                        .setForegroundColor(Color.parseColor("#3564D1"))
                        .setBold()
                        .setFontSize(14, true)
                        .append(" 天")
                        .create();

            }
        });
        tvClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empties the cycle in place, keeping the list object the adapter already holds.
                loopListBeans.clear();
                cycleAdapter.setShiftListBeans(loopListBeans);
                SpanUtils.with(tvScheduleInfo).append("当前已配置的班次共 ").append(String.valueOf(loopListBeans.size()))
                        .setForegroundColor(Color.parseColor("#3564D1"))
                        .setBold()
                        .setFontSize(14, true)
                        .append(" 天")
                        .create();

            }
        });

        getShift();

    }

    public void showStartPicker() {
        DialogConfig.setDialogStyle(0);
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setDateMode(0);
        wheelLayout.setDateLabel("年", "月", "日");
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                // The picked parts are joined without padding, parsed with yyyy-MM-dd, and
                // reformatted by %tF into a zero-padded ISO date; month 3 and day 7 come out as
                // "03" and "07". The label and startDate therefore hold the same string.
                tvStartTime.setText(String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd")));
                startDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd"));
            }
        });
        picker.show();
    }

    public void showEndPicker() {
        DialogConfig.setDialogStyle(0);
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setDateMode(0);
        wheelLayout.setDateLabel("年", "月", "日");
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                tvShiftEndTime.setText(String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd")));
                // Same conversion as the start picker; the end date is stored independently and is
                // only checked for emptiness at submit time.
                endDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd"));
            }
        });
        picker.show();
    }


    private void getShift() {
        // Requests the shift list for the user id saved in shared preferences, with role type 1,
        // the same role used when submitting the cycle.
        EasyHttp.post(this).api(new GetShiftListApi()
                .setData_id(SPStaticUtils.getString("user_id"))
                .setRole_type(1))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(new OnHttpListener() {
                    @Override
                    public void onFail(Exception e) {

                    }

                    @Override
                    public void onSucceed(Object result) {

                    }
                }) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        // A response with null data is treated as no shifts: a toast is shown and
                        // the list is emptied rather than left with stale entries.
                        if (result.getData() != null) {
                            shiftListBeans = result.getData();
                        } else {
                            ToastUtils.show("暂无班次");
                            shiftListBeans.clear();
                        }
                        shiftAdapter.setShiftListBeans(shiftListBeans);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure the selectable list is emptied, so shifts from an earlier
                        // load are not offered; the cycle already built is left untouched.
                        shiftListBeans.clear();
                        shiftAdapter.setShiftListBeans(shiftListBeans);
                    }
                });
    }

    public void createCycleShift() {
        // Checks run in order: cycle, then start date, then end date. The first failing check
        // shows its own toast and stops the submission.
        if (loopListBeans == null || loopListBeans.size() == 0) {
            ToastUtils.show("请添加周期排班信息");
            return;
        }
        if (StringUtils.isEmpty(startDate)) {
            ToastUtils.show("请设置开始日期");
            return;
        }
        if (StringUtils.isEmpty(endDate)) {
            ToastUtils.show("请设置结束日期");
            return;
        }
        // The dates are stored before the user confirms; if the dialog is dismissed they stay on
        // the bean but are overwritten on the next attempt.
        createCycleShiftBean.setStart_date(startDate);
        createCycleShiftBean.setEnd_date(endDate);
        List<CreateCycleShiftBeanAndApi.ItemList> itemLists = convert2ItemList(loopListBeans);
        // convert2ItemList returns null only for a null or empty input, which the first check has
        // already rejected.
        if (itemLists == null) {
            ToastUtils.show("请添加周期排班信息");
            return;
        }
        // Nothing is sent until the user confirms the dialog, which warns that manual schedules
        // between the two dates will be replaced.
        new XPopup.Builder(getActivityContext()).asCustom(new ConfirmDialog(getActivityContext(), String.format("周期排班会覆盖%s~%s之间已经存在的手动排班信息\n请确认是否继续执行？", startDate, endDate), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm(View view) {
                // itemLists is a new list built when the button was pressed, so edits to the cycle
                // while the dialog is open do not change what is sent.
                createCycleShiftBean.setItemList(itemLists);
                createCycleShiftBean.setRole_type(1);
                createCycleShiftBean.setData_id(SPStaticUtils.getString("user_id"));
                EasyHttp.post(PersonalScheduleCycleActivity.this)
                        .api(createCycleShiftBean)
                        .request(new HttpCallback<BaseResponse<Object>>(PersonalScheduleCycleActivity.this) {
                            @Override
                            public void onSucceed(BaseResponse<Object> result) {
                                // The "cycle_schedule" event is posted before the screen closes,
                                // so other registered subscribers can react to the new schedule.
                                BusUtils.post("cycle_schedule");
                                finish();
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
            }
        })).show();

    }

    /**
     * Copies each cycle entry into a request item in the same order, keeping duplicates, so the
     * submitted cycle matches the grid position by position.
     */
    private List<CreateCycleShiftBeanAndApi.ItemList> convert2ItemList(List<ShiftListBean> loopListBeans) {
        if (loopListBeans == null || loopListBeans.size() == 0) return null;
        List<CreateCycleShiftBeanAndApi.ItemList> itemLists = new ArrayList<>();
        for (ShiftListBean loopListBean : loopListBeans) {
            itemLists.add(new CreateCycleShiftBeanAndApi.ItemList(loopListBean.getShiftId(), loopListBean.getShiftMinTime(), loopListBean.getShiftMaxTime(), loopListBean.getIcon(), loopListBean.getColor(), loopListBean.getShiftName()));
        }
        return itemLists;
    }

    /**
     * Runs on the main thread whenever the "personal_shift_change" tag is posted, reloading the
     * selectable shifts from the server.
     */
    @BusUtils.Bus(tag = "personal_shift_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void updateShift() {
        getShift();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_schedule_cycle;
    }

    /**
     * Registration makes updateShift reachable through BusUtils. It lasts until onDestroy, so
     * events posted while another screen covers this one still trigger a reload.
     */
    @Override
    public void onStart() {
        super.onStart();
        //注册
        BusUtils.register(this);
    }

    /**
     * Unregistering here stops bus events from calling updateShift on a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册
        BusUtils.unregister(this);
    }
}
