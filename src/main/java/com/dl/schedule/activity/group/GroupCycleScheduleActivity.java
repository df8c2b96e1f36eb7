/*
 * Builds a team's repeating schedule from one of two modes and submits it as a single request. The
 * first mode is a custom loop of shifts tapped into an ordered list. The second is a weekly plan
 * with one shift per checked weekday. The shift list and member list load when the screen opens,
 * and the shift list reloads on the "group_shift_change" bus event. The tab handlers, the holiday
 * switch, the date buttons and the save path all write into one shared request object.
 * createCycleShift validates the input, fills the remaining fields, asks for confirmation, posts
 * the request, broadcasts "group_cycle_change" and closes the screen.
 */
package com.dl.schedule.activity.group;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.AIScheduleAdapter;
import com.dl.schedule.activity.adapter.GroupCycleScheduleByWeekAdapter;
import com.dl.schedule.activity.adapter.GroupShiftLoopMemberAdapter;
import com.dl.schedule.activity.adapter.ShiftCycleAdapter;
import com.dl.schedule.activity.adapter.ShiftScheduleAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.CycleWeekBean;
import com.dl.schedule.bean.GroupShiftLoopMemberBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetGroupMemberListApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.http.api.GroupCycleScheduleBeanAndV2Api;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.CustomBubbleAttachPopup;
import com.dl.schedule.widget.DrawableTextView;
import com.dl.schedule.widget.GroupCycleWeekShiftSelectDialog;
import com.dl.schedule.widget.ShiftCustomDateDialog;
import com.dl.schedule.widget.SwitchButton;
import com.github.gzuliyujiang.dialog.DialogConfig;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class GroupCycleScheduleActivity extends BaseActivity {

    /**
     * Team id taken from the launching intent's "team_id" extra; it is used for the shift query,
     * the member query and the saved request.
     */
    private String team_id;

    /**
     * One request instance for the whole screen: tab clicks set cycle_type, the switch sets
     * is_skip_holiday, and createCycleShift fills the rest before this same object is posted.
     */
    private GroupCycleScheduleBeanAndV2Api groupCycleScheduleBeanAndV2Api;

    RecyclerView rvShift;
    RecyclerView rvCycleShift;

    private ShiftScheduleAdapter shiftAdapter;
    private ShiftCycleAdapter cycleAdapter;
    /**
     * Team shifts shown in both shift lists and offered by the weekly shift dialog; getShift
     * replaces this reference on success, so code must read the field rather than keep an older
     * copy.
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();
    /**
     * Ordered shifts of the custom loop, shared with cycleAdapter; the same shift may appear
     * several times, and list order becomes the order of shift ids sent on save.
     */
    private List<ShiftListBean> loopListBeans = new ArrayList<>();

    /**
     * Rebuilt from loopListBeans by convert2ItemList on each save of the custom loop.
     */
    private List<String> loop_shift_ids = new ArrayList<>();
    /**
     * Rebuilt from the member adapter's selected rows by getSelectedUsers on each save.
     */
    private List<String> loop_user_ids = new ArrayList<>();

    /**
     * Weekly rows, shared by reference with weekAdapter; every mutation below is followed by
     * setWeekBeans so the list redraws.
     */
    private List<CycleWeekBean> weekBeans = new ArrayList<>();

    private LinearLayout llCycleSchedule;
    private LinearLayout llAiSchedule;
    private DrawableTextView tvCycleSchedule;
    private TextView tvCycleScheduleTitle;
    private DrawableTextView tvAiSchedule;
    private TextView tvAiScheduleTitle;

    private TextView tvSelectMemberTitle;
    private RecyclerView rvGroupMember;
    private GroupShiftLoopMemberAdapter groupShiftLoopMemberAdapter;

    private TextView tvSelectDateTitle;
    private RadioButton rbDateCustom;
    private RadioButton rbDate3;
    private RadioButton rbDate7;
    private RadioButton rbDate15;
    private RadioButton rbDate30;
    private TextView tvSelectDate;
    /**
     * Range bounds as yyyy-MM-dd strings, null until a date option is used; createCycleShift
     * refuses to save while either is empty.
     */
    private String startDate;
    private String endDate;
    /**
     * Weekday labels indexed by week number, with 日 at index 0 to match the week numbering used
     * for the checkboxes.
     */
    private String[] weeks = {"日", "一", "二", "三", "四", "五" , "六"};
    private ImageView ivTips;
    private SwitchButton swSkipHolidays;

    private RecyclerView rvAiScheduleShift;
    private AIScheduleAdapter aiScheduleAdapter;
    private RecyclerView rvCycleWeek;
    private GroupCycleScheduleByWeekAdapter weekAdapter;
    private RadioGroup rgDate;

    private Button btnSave;

    private CheckBox cbWeek1, cbWeek2, cbWeek3, cbWeek4, cbWeek5, cbWeek6, cbWeek7;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_ai_schedule_v2;
    }

    @Override
    protected void init() {
        super.init();

        // Read before any request is built, because getShift and getGroupMember in initData both
        // send this id.
        team_id = getIntent().getStringExtra("team_id");

        groupCycleScheduleBeanAndV2Api = new GroupCycleScheduleBeanAndV2Api();
        groupCycleScheduleBeanAndV2Api.setTeam_id(team_id);

        // Seeds the weekly list with one entry for week 1 (the 一 box starts checked) and empty
        // ids, so weekCycleCan rejects a save until that entry gets a shift id.
        weekBeans.add(new CycleWeekBean(1, "", ""));
    }

    @Override
    protected void initView() {

        setTitle("智能排班");

        tvSelectMemberTitle = findViewById(R.id.tv_select_member_title);
        rvGroupMember = findViewById(R.id.rv_group_member);

        tvSelectDateTitle = findViewById(R.id.tv_select_date_title);
        rbDateCustom = findViewById(R.id.rb_date_custom);
        rbDate3 = findViewById(R.id.rb_date_3);
        rbDate7 = findViewById(R.id.rb_date_7);
        rbDate15 = findViewById(R.id.rb_date_15);
        rbDate30 = findViewById(R.id.rb_date_30);
        tvSelectDate = findViewById(R.id.tv_select_date);
        ivTips = findViewById(R.id.iv_tips);
        swSkipHolidays = findViewById(R.id.sw_skip_holidays);

        cbWeek1 = findViewById(R.id.cb_week_1);
        cbWeek2 = findViewById(R.id.cb_week_2);
        cbWeek3 = findViewById(R.id.cb_week_3);
        cbWeek4 = findViewById(R.id.cb_week_4);
        cbWeek5 = findViewById(R.id.cb_week_5);
        cbWeek6 = findViewById(R.id.cb_week_6);
        cbWeek7 = findViewById(R.id.cb_week_7);

        tvCycleSchedule = findViewById(R.id.tv_cycle_schedule);
        tvAiSchedule = findViewById(R.id.tv_ai_schedule);
        llCycleSchedule = findViewById(R.id.ll_cycle_schedule);
        tvCycleScheduleTitle = findViewById(R.id.tv_cycle_schedule_title);
        rvCycleShift = findViewById(R.id.rv_cycle_shift);
        rvShift = findViewById(R.id.rv_shift);

        llAiSchedule = findViewById(R.id.ll_ai_schedule);
        tvAiScheduleTitle = findViewById(R.id.tv_ai_schedule_title);
        rvAiScheduleShift = findViewById(R.id.rv_ai_schedule_shift);
        rvCycleWeek = findViewById(R.id.rv_cycle_week);

        rgDate = findViewById(R.id.rg_date);

        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCycleShift();
            }
        });

        // Selecting the loop tab recolors and underlines it, clears the other tab's underline, and
        // swaps which panel is visible.
        tvCycleSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCycleSchedule.setTextColor(Color.parseColor("#3564D1"));
                tvAiSchedule.setTextColor(Color.parseColor("#333333"));
                tvCycleSchedule.setCompoundDrawables(null, null, null, ResourceUtils.getDrawable(R.drawable.bg_btn_sendcode_enable));
                tvAiSchedule.setCompoundDrawables(null, null, null, null);
                llCycleSchedule.setVisibility(View.VISIBLE);
                llAiSchedule.setVisibility(View.GONE);
                // Cycle type 0 is the value createCycleShift treats as the custom loop; any other
                // value takes the weekly path.
                groupCycleScheduleBeanAndV2Api.setCycle_type(0);

                // The tip listener is replaced on each tab switch, so the bubble text always
                // matches the tab currently selected.
                ivTips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new XPopup.Builder(getActivityContext())
                                .atView(ivTips)
                                .asCustom(new CustomBubbleAttachPopup(getActivityContext(), getString(R.string.skip_holiday_time_tips)))
                                .show();
                    }
                });
            }
        });

        tvAiSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAiSchedule.setTextColor(Color.parseColor("#3564D1"));
                tvCycleSchedule.setTextColor(Color.parseColor("#333333"));
                tvAiSchedule.setCompoundDrawables(null, null, null, ResourceUtils.getDrawable(R.drawable.bg_btn_sendcode_enable));
                tvCycleSchedule.setCompoundDrawables(null, null, null, null);
                llCycleSchedule.setVisibility(View.GONE);
                llAiSchedule.setVisibility(View.VISIBLE);
                // This tab sets 3, which createCycleShift routes to the weekly check and sends
                // weekBeans as the week shift list.
                groupCycleScheduleBeanAndV2Api.setCycle_type(3);

                ivTips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new XPopup.Builder(getActivityContext())
                                .atView(ivTips)
                                .asCustom(new CustomBubbleAttachPopup(getActivityContext(), getString(R.string.skip_holiday_week_tips)))
                                .show();
                    }
                });
            }
        });

        // Maps the switch to 1 when on and 0 when off; nothing is written until the user first
        // toggles it.
        swSkipHolidays.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    groupCycleScheduleBeanAndV2Api.setIs_skip_holiday(1);
                } else {
                    groupCycleScheduleBeanAndV2Api.setIs_skip_holiday(0);
                }
            }
        });

        // Runs after both tab listeners exist, so the screen opens on the loop tab with cycle_type
        // 0 and its tip listener already attached.
        tvCycleSchedule.callOnClick();

        rbDateCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the current bounds, which are null on first use, and
                // writes back both bounds and the label only when the user confirms.
                new XPopup.Builder(getActivityContext())
                        .asCustom(new ShiftCustomDateDialog(getActivityContext(), startDate, endDate, new ShiftCustomDateDialog.OnSelectedListener() {
                            @Override
                            public void OnSelected(View v, String start, String end) {
                                startDate = start;
                                endDate = end;
                                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
                            }
                        }))
                        .show();
            }
        });

        rbDate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start is today and end is today plus 3 days at 86400000 ms per day; the 7, 15
                // and 30 buttons below differ only in that count.
                startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                endDate = TimeUtils.getStringByNow(3L, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), 86400000);
                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
            }
        });

        rbDate7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                endDate = TimeUtils.getStringByNow(7L, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), 86400000);
                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
            }
        });

        rbDate15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                endDate = TimeUtils.getStringByNow(15L, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), 86400000);
                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
            }
        });

        rbDate30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
                endDate = TimeUtils.getStringByNow(30L, TimeUtils.getSafeDateFormat("yyyy-MM-dd"), 86400000);
                tvSelectDate.setText(String.format("%s 至 %s", startDate, endDate));
            }
        });

    }

    @Override
    protected void initData() { // 初始化组件
        groupShiftLoopMemberAdapter = new GroupShiftLoopMemberAdapter();
        groupShiftLoopMemberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                // Selection state lives in the adapter; getSelectedUsers later collects the rows
                // whose isSelected is true.
                groupShiftLoopMemberAdapter.setMemberSelected(position);
            }
        });
        rvGroupMember.setAdapter(groupShiftLoopMemberAdapter);
        rvGroupMember.setLayoutManager(new GridLayoutManager(getActivityContext(), 4));

        aiScheduleAdapter = new AIScheduleAdapter();
        rvAiScheduleShift.setAdapter(aiScheduleAdapter);
        rvAiScheduleShift.setLayoutManager(new GridLayoutManager(this, 2));

        // Weekly mode: each checked weekday box has one row, and a row's shift is picked from the
        // team's shifts. Deleting a row unchecks its box.
        CheckBox[] weekBoxes = {cbWeek1, cbWeek2, cbWeek3, cbWeek4, cbWeek5, cbWeek6, cbWeek7};
        weekAdapter = new GroupCycleScheduleByWeekAdapter();
        weekAdapter.setWeekBeans(weekBeans);
        weekAdapter.setOnCycleWeekClickListener(new GroupCycleScheduleByWeekAdapter.OnCycleWeekClickListener() {
            @Override
            public void OnDelete(View v, int position) {
                // Maps a row's week back to its box: week 1 gives (1+6)%7 = 0, cbWeek1, and week 0
                // (日) gives 6, cbWeek7. Unchecking the box fires its listener, which removes the
                // row.
                weekBoxes[(weekBeans.get(position).getWeek() + 6) % 7].setChecked(false);
            }

            @Override
            public void OnWeekSelect(View v, int position) {
                // A row's weekday is chosen with the boxes above.
            }

            @Override
            public void OnShiftSelect(View v, int position) {
                new XPopup.Builder(getActivityContext())
                        .asCustom(new GroupCycleWeekShiftSelectDialog(getActivityContext(), shiftListBeans, new GroupCycleWeekShiftSelectDialog.OnSelectListener() {
                            @Override
                            public void OnSelect(View view, ShiftListBean shiftListBean) {
                                // position is the row captured when the dialog opened; the id and
                                // name are written into that bean, and the list is then pushed
                                // back to redraw it.
                                weekBeans.get(position).setShit_id(shiftListBean.getShiftId());
                                weekBeans.get(position).setShift_name(shiftListBean.getShiftName());
                                weekAdapter.setWeekBeans(weekBeans);
                            }
                        }))
                        .show();
            }
        });
        rvCycleWeek.setAdapter(weekAdapter);
        rvCycleWeek.setLayoutManager(new LinearLayoutManager(this));
        for (int i = 0; i < weekBoxes.length; i++) {
            // 一 to 六 are weeks 1 to 6 and 日 is week 0.
            int week = (i + 1) % 7;
            weekBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A newly checked day is appended as a row with empty shift id and name,
                        // so weekCycleCan blocks saving until a shift is picked for it.
                        weekBeans.add(new CycleWeekBean(week, "", ""));
                    } else {
                        // Walks backward so that removing index j does not shift rows that have
                        // not been checked yet; every row with this week is dropped.
                        for (int j = weekBeans.size() - 1; j >= 0; j--) {
                            if (weekBeans.get(j).getWeek() == week) {
                                weekBeans.remove(j);
                            }
                        }
                    }
                    weekAdapter.setWeekBeans(weekBeans);
                }
            });
        }

        shiftAdapter = new ShiftScheduleAdapter();
        rvShift.setAdapter(shiftAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvShift.setLayoutManager(manager);

        cycleAdapter = new ShiftCycleAdapter();
        cycleAdapter.setShiftListBeans(loopListBeans);
        rvCycleShift.setAdapter(cycleAdapter);
        rvCycleShift.setLayoutManager(new GridLayoutManager(this, 4));

        shiftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                // Appends the tapped shift object itself, so tapping it twice puts it in the loop
                // twice; tap order is the loop order.
                loopListBeans.add(shiftAdapter.getShiftListBeans().get(position));
                cycleAdapter.setShiftListBeans(loopListBeans);
            }
        });

        cycleAdapter.setOnDeleteClickListener(new ShiftCycleAdapter.OnDeleteClickListener() {
            @Override
            public void OnDeleteClick(View v, int position) {
                // Removes by the row's position in loopListBeans, which matches the adapter's
                // order because both share this list.
                loopListBeans.remove(position);
                cycleAdapter.setShiftListBeans(loopListBeans);
            }
        });

        // Both lists load at startup; until the member list arrives, getSelectedUsers reports that
        // no members are available.
        getShift();
        getGroupMember(team_id);
    }

    public void showStartPicker() {
        // Sets the library's global dialog style before the picker is built, so the picker takes
        // style 0.
        DialogConfig.setDialogStyle(0);

        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setDateMode(0);
        wheelLayout.setDateLabel("年", "月", "日");
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                // The picked parts are joined without padding and re-parsed, so %tF pads them:
                // month 3 and day 5 give "-3-5", which is stored as "-03-05".
                startDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd" ));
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
                // Same conversion as the start picker, but the result goes into endDate.
                endDate = String.format("%tF", TimeUtils.string2Date(String.format("%s-%s-%s", year, month, day), "yyyy-MM-dd" ));
            }
        });
        picker.show();
    }
    private void getShift() {
        // Fetches the team's shifts for the id in team_id; the response feeds the loop source list
        // and the weekly-mode grid.
        EasyHttp.post(this)
                .api(new GetShiftListApi().setData_id(team_id).setRole_type(2))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(this) {
            @Override
            public void onSucceed(BaseResponse<List<ShiftListBean>> response) {
                if (response.getData() != null) {
                    // The field is repointed to the response list; the week dialog reads the field
                    // when it opens, so it shows the new list.
                    shiftListBeans = response.getData();
                    shiftAdapter.setShiftListBeans(shiftListBeans);
                    aiScheduleAdapter.setShiftListBeans(shiftListBeans);
                } else {
                    ToastUtils.show("暂无班次");
                    // On a null payload the current list is emptied in place, and the adapters
                    // redraw with no shifts.
                    shiftListBeans.clear();
                    shiftAdapter.setShiftListBeans(shiftListBeans);
                    aiScheduleAdapter.setShiftListBeans(shiftListBeans);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // A failed load also empties both lists after the base handler has run.
                shiftListBeans.clear();
                shiftAdapter.setShiftListBeans(shiftListBeans);
                aiScheduleAdapter.setShiftListBeans(shiftListBeans);
            }
        });
    }

    public void createCycleShift() {
        // Checks run in order: the mode's shift data, then the start date, then the end date, then
        // the selected members. The first failure shows its toast and ends the call.
        if (groupCycleScheduleBeanAndV2Api.getCycle_type() == 0) {
            if (loopListBeans == null || loopListBeans.size() == 0) {
                ToastUtils.show("请添加周期排班信息");
                return;
            }
        } else {
            if (!weekCycleCan()) {
                return;
            }
        }

        if (StringUtils.isEmpty(startDate)) {
            ToastUtils.show("请设置开始日期");
            return;
        }
        if (StringUtils.isEmpty(endDate)) {
            ToastUtils.show("请设置结束日期");
            return;
        }

        // The request is refreshed on every attempt, so values left from an earlier cancelled
        // confirm are overwritten.
        groupCycleScheduleBeanAndV2Api.setTeam_id(team_id);
        groupCycleScheduleBeanAndV2Api.setStart_date(startDate);
        groupCycleScheduleBeanAndV2Api.setEnd_date(endDate);
        groupCycleScheduleBeanAndV2Api.setCycle_schedule_name("");

        // Fills loop_user_ids from the adapter; the empty check below decides whether saving goes
        // on.
        getSelectedUsers();

        if (loop_user_ids != null && loop_user_ids.size() != 0) {
            groupCycleScheduleBeanAndV2Api.setUser_id_list(loop_user_ids);
        } else {
            ToastUtils.show("请选择周期排班的人员信息");
            return;
        }

        // 自定义周期
        if (groupCycleScheduleBeanAndV2Api.getCycle_type() == 0) {
            // The return value is ignored; the shift id list is read back from the loop_shift_ids
            // field.
            convert2ItemList(loopListBeans);
            if (loop_shift_ids == null || loop_shift_ids.size() == 0) {
                ToastUtils.show("请添加周期排班信息");
                return;
            } else {
                groupCycleScheduleBeanAndV2Api.setShit_id_list(loop_shift_ids);
            }
        } else {// 周循环
            // The live row list is attached as-is, after weekCycleCan has confirmed that each row
            // has a shift and no weekday repeats.
            groupCycleScheduleBeanAndV2Api.setWeek_shift_list(weekBeans);
        }

        // Nothing is sent until the user confirms the warning that manual entries in the range
        // will be overwritten; dismissing the dialog sends nothing.
        new XPopup.Builder(getActivityContext())
                .asCustom(new ConfirmDialog(getActivityContext(), String.format("周期排班会覆盖%s~%s之间已经存在的手动排班信息\n请确认是否继续执行？", startDate, endDate), new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void OnConfirm(View v) {

                        EasyHttp.post(GroupCycleScheduleActivity.this)
                                .api(groupCycleScheduleBeanAndV2Api)
                                .request(new HttpCallback<BaseResponse<Object>>(GroupCycleScheduleActivity.this) {
                            @Override
                            public void onSucceed(BaseResponse<Object> response) {
                                // Broadcasts the change on the bus before closing this screen;
                                // failure leaves the screen open after the base handler runs.
                                BusUtils.post("group_cycle_change");
                                finish();
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);

                            }
                        });
                    }
                }))
                .show();
    }

    /**
     * Returns false with a toast when there are no rows, when any row lacks a shift id, or when
     * two rows share a weekday; otherwise returns true.
     */
    public boolean weekCycleCan() {
        if (weekBeans.size() == 0) {
            ToastUtils.show("请设置周期排班信息");
            return false;
        }
        for (CycleWeekBean bean : weekBeans) {
            if (StringUtils.isEmpty(bean.getShit_id())) {
                ToastUtils.show("请设置周期排班信息");
                return false;
            }
        }
        if (isSameWeek(weekBeans)) {
            ToastUtils.show("存在重复的星期");
            return false;
        }
        return true;
    }

    /**
     * Returns true when two rows share a week number. Rows that compare equal collapse in the
     * TreeSet, so weeks [1,3,1] give a set of size 2, which is less than 3.
     */
    private Boolean isSameWeek(List<CycleWeekBean> list){

        TreeSet<CycleWeekBean> cycleWeekBeanTreeSet = new TreeSet<CycleWeekBean>(new Comparator<CycleWeekBean>() {
            @Override
            public int compare(CycleWeekBean o1, CycleWeekBean o2) {
                // Compares the week numbers as strings; for the single digits 0 to 6 used here
                // this orders them the same as numbers, and only equality matters for the set.
                return String.valueOf(o1.week).compareTo(String.valueOf(o2.week));
            }
        });
        cycleWeekBeanTreeSet.addAll(list);

        if (cycleWeekBeanTreeSet.size() < list.size()) {
            return true;
        }
        return false;
    }


    /**
     * Copies the loop's shift ids in list order into loop_shift_ids and returns that field; on a
     * null or empty input it returns null and leaves the previous ids untouched.
     */
    private List<String> convert2ItemList(List<ShiftListBean> shiftListBeans) {
        if (shiftListBeans == null || shiftListBeans.size() == 0) return null;
        loop_shift_ids.clear();
        for (ShiftListBean bean : shiftListBeans) {
            loop_shift_ids.add(bean.getShiftId());
        }
        return loop_shift_ids;
    }


    /**
     * Rebuilds loop_user_ids from the member rows marked as selected; if the member list is
     * missing or empty it shows a toast and returns without changing the ids.
     */
    private void getSelectedUsers() {
        if (groupShiftLoopMemberAdapter == null || groupShiftLoopMemberAdapter.getMemberBeans() == null || groupShiftLoopMemberAdapter.getMemberBeans().size() == 0) {
            ToastUtils.show("未获取到人员信息，请稍候再试");
            return;
        }
        loop_user_ids.clear();
        for (GroupShiftLoopMemberBean bean : groupShiftLoopMemberAdapter.getMemberBeans()) {
            if (bean.isSelected()) {
                loop_user_ids.add(bean.getRelatedUserId());
            }
        }
    }

    private void getGroupMember(String team_id) {
        // Requests the team's members by team_id and hands them to the member grid adapter.
        GetRequest getRequest = (GetRequest) EasyHttp.get(this)
                .api(new GetGroupMemberListApi()
                        .setTeam_id(team_id));
        getRequest.request(new HttpCallback<BaseResponse<List<GroupShiftLoopMemberBean>>>(this) {
            @Override
            public void onSucceed(BaseResponse<List<GroupShiftLoopMemberBean>> response) {
                // A null payload leaves whatever member list the adapter already holds.
                if (response.getData() != null) {
                    groupShiftLoopMemberAdapter.setMemberBeans(response.getData());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Reloads the shift list on the main thread whenever another screen posts
     * "group_shift_change", as long as this activity is registered.
     */
    @BusUtils.Bus(tag = "group_shift_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkShift() {
        getShift();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers in onStart so checkShift can receive bus events; the registration lasts until
        // onDestroy.
        BusUtils.register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy so the bus stops calling checkShift on this finished activity.
        BusUtils.unregister(this);
    }

}
