/*
 * Lets the user build a repeating shift cycle and send it to the server, either as a one-off
 * schedule or saved as a named template. The user taps shifts in one grid to append them to the
 * cycle and taps cycle items to drop them. The user also picks a start and an end date, and can
 * load or delete saved templates. All of these paths read and write the same fields,
 * loopListBeans, startDate and endDate, which the submit methods check before building the
 * request. Submitting needs data_id, read in init, and a successful request posts the
 * "cycle_schedule" bus event and closes the screen. The event bus is registered in onStart so that
 * "shift_change" events refresh the shift grid.
 */
package com.dl.schedule.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.adapter.ShiftLoopAdapter;
import com.dl.schedule.adapter.ShiftLoopTemplateAdapter;
import com.dl.schedule.adapter.ShiftMainAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.ShiftLoopTemplateListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateCycleShiftBeanAndApi;
import com.dl.schedule.http.api.DeleteCycleScheduleItemApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.http.api.GetShiftLoopTemplateApi;
import com.dl.schedule.http.api.GetShiftLoopTemplateItemApi;
import com.dl.schedule.widget.SwitchButton;
import com.github.gzuliyujiang.dialog.DialogConfig;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShiftLoopActivity extends BaseActivity {

    private SwipeRecyclerView srvLoopShift;
    private ConstraintLayout clShiftStartTime;
    private TextView tvStartTimeTitle;
    private ImageView ivSelected;
    private TextView tvStartTime;
    private ConstraintLayout clShiftEndTime;
    private TextView tvEndTimeTitle;
    private ImageView ivEndSelected;
    private TextView tvEndTime;
    private SwipeRecyclerView srvShift;
    private Button btnLoopSchedule;
    private ShiftMainAdapter shiftMainAdapter;
    private ShiftLoopAdapter loopAdapter;
    /**
     * Shifts shown in the selectable grid. Each path through getShift ends with this list holding
     * the server's shifts, or none, followed by one appended ShiftListBean(1). The grid is
     * therefore never empty.
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();
    /**
     * The ordered cycle being built. The same shift may appear several times, once per tap.
     * getTemplateItem replaces the whole list. The listeners read this field at call time, so they
     * always act on the current list.
     */
    private List<ShiftListBean> loopListBeans = new ArrayList<>();
    private String startDate;
    private String endDate;
    /**
     * One request object serves both the plain schedule and the template save. A plain schedule
     * starts from a new request object, so the template flag and name are not carried into it.
     */
    private CreateCycleShiftBeanAndApi createCycleShiftBean = new CreateCycleShiftBeanAndApi();
    private SwitchButton swbSave;
    private RecyclerView rvShiftLoopTemplate;
    private ShiftLoopTemplateAdapter shiftLoopTemplateAdapter;
    private List<ShiftLoopTemplateListBean> shiftLoopTemplateListBeans;
    /**
     * Id taken from the launching intent and sent as data_id with both kinds of create request. It
     * stays null if the extra was not supplied.
     */
    private String data_id;

    @Override
    protected void init() {
        super.init();
        // Read here so the id is set before any button click can build a request.
        data_id = getIntent().getStringExtra("data_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shifit_loop;
    }

    @Override
    protected void initView() {
        setTitle("周期排班");
        srvLoopShift = (SwipeRecyclerView) findViewById(R.id.srv_loop_shift);
        clShiftStartTime = (ConstraintLayout) findViewById(R.id.cl_shift_start_time);
        tvStartTimeTitle = (TextView) findViewById(R.id.tv_start_time_title);
        ivSelected = (ImageView) findViewById(R.id.iv_selected);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        clShiftEndTime = (ConstraintLayout) findViewById(R.id.cl_shift_end_time);
        tvEndTimeTitle = (TextView) findViewById(R.id.tv_end_time_title);
        ivEndSelected = (ImageView) findViewById(R.id.iv_end_selected);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        srvShift = (SwipeRecyclerView) findViewById(R.id.srv_shift);
        rvShiftLoopTemplate = (RecyclerView) findViewById(R.id.rv_shift_loop_template);
        swbSave = (SwitchButton) findViewById(R.id.swb_save);
        btnLoopSchedule = (Button) findViewById(R.id.btn_loop_schedule);
        clShiftStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartPicker();
            }
        });
        clShiftEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndPicker();
            }
        });
        btnLoopSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存
                if (swbSave.isChecked()) {
                    new XPopup.Builder(getActivityContext()).asInputConfirm("请输入模板名称", "", new OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            createCycleSchedulingTemplate(text);
                        }
                    }).show();

                } else {
                    // 执行排班
                    createCycleShift();
                }
            }
        });
    }

    @Override
    protected void initData() {
        shiftMainAdapter = new ShiftMainAdapter();
        loopAdapter = new ShiftLoopAdapter(loopListBeans);
        srvLoopShift.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                // A tap on a cycle item removes that slot by its position. The adapter is then
                // handed the list again so it redraws.
                loopListBeans.remove(adapterPosition);
                loopAdapter.setShiftListBeans(loopListBeans);
            }
        });
        srvLoopShift.setAdapter(loopAdapter);
        srvLoopShift.setLayoutManager(new GridLayoutManager(getActivityContext(), 6));
        srvShift.setAdapter(shiftMainAdapter);
        srvShift.setLayoutManager(new GridLayoutManager(getActivityContext(), 6));
        shiftMainAdapter.setShiftListBeans(shiftListBeans);

        shiftMainAdapter.setShiftListClickListener(new ShiftMainAdapter.ShiftListClickListener() {
            @Override
            public void onShiftClick(View view, int position) {
                // Appends the tapped shift from the grid adapter's own list, so the index matches
                // what is on screen. The same bean object is added again on repeat taps.
                loopListBeans.add(shiftMainAdapter.getShiftListBeans().get(position));
                loopAdapter.setShiftListBeans(loopListBeans);
            }

            @Override
            public void onShiftRecycleClick(View view, int position) {

            }

            @Override
            public void onShiftAddClick(View view, int position) {
                // Opens the shift list screen. Changes made there come back through the
                // "shift_change" bus event handled by checkShift.
                ActivityUtils.startActivity(ShiftListActivity.class);
            }

            @Override
            public void onShiftDeleteClick(View view, int position) {

            }
        });
        // Loads the grid using the stored user_id with role type 1, not the intent's data_id.
        getShift(SPStaticUtils.getString("user_id"), 1);
        // The adapter gets its real data later, when getCommonTemplate, called at the end of this
        // method, passes the server result to setShiftLoopTemplateListBeans.
        shiftLoopTemplateAdapter = new ShiftLoopTemplateAdapter(shiftLoopTemplateListBeans);
        rvShiftLoopTemplate.setAdapter(shiftLoopTemplateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvShiftLoopTemplate.setLayoutManager(linearLayoutManager);
        shiftLoopTemplateAdapter.setOnTemplateClickListener(new ShiftLoopTemplateAdapter.OnTemplateClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Loading a template replaces the whole current cycle with that template's items.
                // It does not append to it.
                getTemplateItem(shiftLoopTemplateAdapter.getShiftLoopTemplateListBeans().get(position).getCycleScheduleId());
            }

            @Override
            public void onDeleteClick(View view, int position) {
                // Deletes the template on the server. On success the template row is refreshed,
                // and the cycle being edited is left as it is.
                deleteTemplateItem(shiftLoopTemplateAdapter.getShiftLoopTemplateListBeans().get(position).getCycleScheduleId());
            }
        });
        getCommonTemplate();
    }

    public void showStartPicker() {
        // Builds a fresh picker on every tap, so an earlier pick is not preselected. The start and
        // end pickers differ only in which view and field they fill.
        DialogConfig.setDialogStyle(0);
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setDateMode(0);
        wheelLayout.setDateLabel("年", "月", "日");

        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                // The picker gives month and day unpadded. For example, month 3 and day 5 become
                // "Y-3-5", which is parsed with yyyy-MM-dd and then printed with %tF as "Y-03-05".
                // The request therefore always gets a zero-padded ISO date.
                tvStartTime.setText(String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd")));
                // startDate holds the same formatted string as the label. It is the value that
                // createCycleShift and createCycleSchedulingTemplate test for emptiness.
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
                // Same formatting as the start picker. The end date is not compared with the start
                // date here.
                tvEndTime.setText(String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd")));
                // endDate is the field the submit methods check for emptiness before sending.
                endDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd"));
            }
        });
        picker.show();
    }

    private void getShift(String data_id, int role_type) {
        // Fetches the user's shifts for the selectable grid. The listener given to the callback
        // constructor has empty methods, and the overrides below do the actual handling.
        EasyHttp.post(this)
                .api(new GetShiftListApi()
                        .setData_id(data_id)
                        .setRole_type(role_type))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(new OnHttpListener<Object>() {
                    @Override
                    public void onSucceed(Object result) {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                }) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        if (result.getData() != null) {
                            // Replaces the field with the server's list and then appends to that
                            // new list, so the server data itself gains the extra trailing entry.
                            shiftListBeans = result.getData();
                            shiftListBeans.add(new ShiftListBean(1));
                            shiftMainAdapter.setShiftListBeans(shiftListBeans);

                        } else {
                            ToastUtils.show("暂无班次");
                            // No shifts came back, so whatever list the field holds, possibly an
                            // earlier server result, is emptied before the single trailing entry
                            // is added.
                            shiftListBeans.clear();
                            shiftListBeans.add(new ShiftListBean(1));
                            shiftMainAdapter.setShiftListBeans(shiftListBeans);

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure the grid is reset the same way as for empty data, so a stale
                        // list does not stay on screen.
                        shiftListBeans.clear();
                        shiftListBeans.add(new ShiftListBean(1));
                        shiftMainAdapter.setShiftListBeans(shiftListBeans);
                    }
                });
    }

    /**
     * Validates in a fixed order: a non-empty cycle, then the start date, then the end date. Each
     * failure shows a toast and stops, and nothing is sent until all three pass.
     */
    public void createCycleShift() {
        if (loopListBeans == null || loopListBeans.size() == 0) {
            ToastUtils.show("请添加周期排班信息");
        } else {
            if (StringUtils.isEmpty(startDate)) {
                ToastUtils.show("请设置开始日期");
                return;
            }
            if (StringUtils.isEmpty(endDate)) {
                ToastUtils.show("请设置结束日期");
                return;
            }
            createCycleShiftBean = new CreateCycleShiftBeanAndApi();
            createCycleShiftBean.setStart_date(startDate);
            createCycleShiftBean.setEnd_date(endDate);
            // Each cycle slot becomes one request item, and their order is kept.
            List<CreateCycleShiftBeanAndApi.ItemList> list = convert2ItemList(loopListBeans);
            if (list == null) {
                ToastUtils.show("请添加周期排班信息");
            } else {
                createCycleShiftBean.setItemList(list);
                // Role type 1 matches the role used when loading shifts and templates in this
                // screen.
                createCycleShiftBean.setRole_type(1);
                createCycleShiftBean.setData_id(data_id);

                EasyHttp.post(this).api(createCycleShiftBean).request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        // Tells listeners that cycle schedules changed before the screen closes.
                        // On failure the screen stays open with its selections intact.
                        BusUtils.post("cycle_schedule");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

            }


        }
    }

    /**
     * Maps shift beans to request items one to one, keeping the order. It returns null rather than
     * an empty list for null or empty input, so callers test for null.
     */
    private List<CreateCycleShiftBeanAndApi.ItemList> convert2ItemList(List<ShiftListBean> loopListBeans) {
        if (loopListBeans == null || loopListBeans.size() == 0) {
            return null;
        } else {
            List<CreateCycleShiftBeanAndApi.ItemList> list = new ArrayList<>();
            for (ShiftListBean shiftListBean : loopListBeans) {
                list.add(new CreateCycleShiftBeanAndApi.ItemList(shiftListBean.getShiftId(), shiftListBean.getStartTime(), shiftListBean.getEndTime(), shiftListBean.getIcon(), shiftListBean.getColor(), shiftListBean.getShiftName()));
            }

            return list;
        }
    }

    /**
     * The reverse of convert2ItemList, used when a saved template is loaded. Note that the
     * ShiftListBean constructor takes its arguments in the order color, icon, id, name, start
     * time, end time. It also returns null for null or empty input.
     */
    private List<ShiftListBean> convert2ShiftListBean(List<CreateCycleShiftBeanAndApi.ItemList> itemLists) {
        if (itemLists == null || itemLists.size() == 0) {
            return null;
        } else {
            List<ShiftListBean> list = new ArrayList<>();
            for (CreateCycleShiftBeanAndApi.ItemList itemList : itemLists) {
                list.add(new ShiftListBean(itemList.getColor(), itemList.getIcon(), itemList.getShift_id(), itemList.getShift_name(), itemList.getStart_time(), itemList.getEnd_time()));
            }

            return list;
        }
    }

    /**
     * Runs only after the name dialog confirms. An empty name is rejected before the cycle and
     * date checks, which then follow the same order as in createCycleShift.
     */
    private void createCycleSchedulingTemplate(String name) {
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show("请设置周期排班名称");
        } else if (loopListBeans == null || loopListBeans.size() == 0) {
            ToastUtils.show("请添加周期排班信息");
        } else {
            if (StringUtils.isEmpty(startDate)) {
                ToastUtils.show("请设置开始日期");
                return;
            }
            if (StringUtils.isEmpty(endDate)) {
                ToastUtils.show("请设置结束日期");
                return;
            }
            // Writes into the shared request field instead of a new object. The template flag and
            // name set below stay on it until createCycleShift replaces the object.
            createCycleShiftBean.setStart_date(startDate);
            createCycleShiftBean.setEnd_date(endDate);
            createCycleShiftBean.setIs_sava_template(true);
            createCycleShiftBean.setCycle_schedule_name(name);
            List<CreateCycleShiftBeanAndApi.ItemList> list = convert2ItemList(loopListBeans);
            if (list == null) {
                ToastUtils.show("请添加周期排班信息");
            } else {
                createCycleShiftBean.setItemList(list);
                createCycleShiftBean.setRole_type(1);
                createCycleShiftBean.setData_id(data_id);

                EasyHttp.post(this).api(createCycleShiftBean).request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        // Sends the same event and closes the screen just as the plain schedule
                        // does, so listeners get the same signal on either path.
                        BusUtils.post("cycle_schedule");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

            }
        }

    }

    /**
     * Loads the saved templates for the stored user_id with role type 1. It runs on start and
     * again after each successful delete.
     */
    private void getCommonTemplate() {
        EasyHttp.post(this).api(new GetShiftLoopTemplateApi().setData_id(SPStaticUtils.getString("user_id")).setRole_type(1)).request(new HttpCallback<BaseResponse<List<ShiftLoopTemplateListBean>>>(this) {
            @Override
            public void onSucceed(BaseResponse<List<ShiftLoopTemplateListBean>> result) {
                // The response data goes straight to the adapter, so an empty or missing result
                // clears the template row.
                shiftLoopTemplateAdapter.setShiftLoopTemplateListBeans(result.getData());

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }


    private void getTemplateItem(String schedule_id) {
        // A GET request that fetches the items of one saved template.
        EasyHttp.get(this).api(new GetShiftLoopTemplateItemApi().setCycle_schedule_id(schedule_id)).request(new HttpCallback<BaseResponse<List<CreateCycleShiftBeanAndApi.ItemList>>>(this) {
            @Override
            public void onSucceed(BaseResponse<List<CreateCycleShiftBeanAndApi.ItemList>> result) {
                // If the data is null, the current cycle is left unchanged. Empty data gets its
                // own branch because convert2ShiftListBean would return null for it, and that null
                // would end up in loopListBeans.
                if (result.getData() != null) {
                    loopListBeans = result.getData().isEmpty() ? new ArrayList<>() : convert2ShiftListBean(result.getData());
                    // The adapter must get the new list object because loopListBeans was just
                    // reassigned. Without this the adapter would keep showing the old list.
                    loopAdapter.setShiftListBeans(loopListBeans);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private void deleteTemplateItem(String schedule_id) {
        EasyHttp.post(this).api(new DeleteCycleScheduleItemApi().setCycle_schedule_id(schedule_id)).request(new HttpCallback<BaseResponse<List<CreateCycleShiftBeanAndApi.ItemList>>>(this) {
            @Override
            public void onSucceed(BaseResponse<List<CreateCycleShiftBeanAndApi.ItemList>> result) {
                ToastUtils.show("删除成功");
                // Reloads the template list so the deleted template disappears from the row.
                getCommonTemplate();

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Called on the main thread whenever any screen posts "shift_change". It reloads the
     * selectable grid, and the cycle already being built is left alone.
     */
    @BusUtils.Bus(tag = "shift_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkShift() {
        getShift(SPStaticUtils.getString("user_id"), 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart, so bus events that arrive before this screen becomes
        // visible are not delivered to checkShift.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any sticky "sound_change" event on the bus before unregistering this screen.
        BusUtils.removeSticky("sound_change");
        BusUtils.unregister(this);
    }
}
