/*
 * Shows a month calendar of the user's shifts. It lets the user assign or delete a shift on the
 * selected day, summarises the month's shifts by kind, and copies the month into the device
 * calendar. initView wires the views and calendar listeners, and initData loads the visible month
 * and subscribes to the activity-scoped view model, whose three signals re-read display settings,
 * reload the shift list or reload the month. Month data flows from getUserScheduling into
 * schedulingSchemeMap, then into the calendar view and Statistics; create and delete requests edit
 * that map for one day and move the calendar forward a day. Syncing runs checkSysCalender, a
 * confirm dialog, the calendar permission check, getUserScheduling with isSys true, and then
 * sys2Calendar on a background task, with selectedCalendar as the shared cursor every step reads.
 */
package com.dl.schedule.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.ShiftScheduleAdapter;
import com.dl.schedule.activity.adapter.StatisticAdapter;
import com.dl.schedule.activity.person.PersonalScheduleCycleActivity;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.bean.CalendarEvent;
import com.dl.schedule.bean.CalendarShowConfigBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.StatisticsBean;
import com.dl.schedule.bean.UserSchedulingListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CheckSysCalenderApi;
import com.dl.schedule.http.api.CreateSchedulingApi;
import com.dl.schedule.http.api.DeleteCycleSchedulingApi;
import com.dl.schedule.http.api.DeleteSchedulingApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.http.api.GetUserSchedulingApi;
import com.dl.schedule.http.api.SycCalenderApi;
import com.dl.schedule.utils.CalendarProviderManager;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.utils.PermissionInterceptor;
import com.dl.schedule.utils.SoundPoolUtil;
import com.dl.schedule.viewModel.PersonalMainViewModel;
import com.dl.schedule.widget.DrawableTextView;
import com.dl.schedule.widget.MyMonthView;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are looked up in initView. The schedule toolbar views further down stay null until the
 * schedule tab first inflates its stub.
 */
public class PersonalScheduleFragment extends BaseFragment {

    //日历
    private CalendarView cvScheduling;
    //标题栏
    private TitleBar tbPersonalMain;
    //同步日历按钮
    private DrawableTextView tvSync;
    //排班tab
    private LinearLayout llSchedule;
    //排班工具栏
    private ViewStub vsScheduleTool;
    /**
     * Null until the first tap on llSchedule inflates vsScheduleTool. After that the same view is
     * only shown or hidden, so initScheduleBar runs once.
     */
    private View scheduleToolBar;
    //排班操作按钮
    private DrawableTextView tvScheduleDelete;
    private DrawableTextView tvScheduleManage;
    private DrawableTextView tvScheduleCycle;
    //排班关闭按钮
    private ImageView ivScheduleClose;
    //班次列表
    private RecyclerView rvScheduleShift;
    /**
     * Created in initScheduleBar, so it is null before the toolbar exists. getShiftList
     * dereferences it, which is why the shift-update observer checks it first.
     */
    private ShiftScheduleAdapter scheduleAdapter;

    //统计标题
    private TextView tvStatistics;
    //统计tab
    private LinearLayout llStatistics;
    //统计列表
    private RecyclerView rvStatistics;
    private StatisticAdapter statisticAdapter;

    /**
     * Obtained from the host activity in init, so anything else holding the same activity's
     * PersonalMainViewModel can fire the signals observed in initObs.
     */
    private PersonalMainViewModel personalMainViewModel;

    /**
     * The day the toolbar actions work on and whose month the headers show. Each calendar
     * selection replaces it, and create, delete, sync and statistics code all read it.
     */
    private Calendar selectedCalendar;

    /**
     * Maps getSchemeKey strings to decorated Calendar objects. A month load replaces it wholesale,
     * create and delete edit a single day, and every change is pushed back to the view with
     * setSchemeDate.
     */
    private Map<String, Calendar> schedulingSchemeMap = new HashMap<>();
    /**
     * The list handed to the shift adapter. On failure or empty data it is cleared in place, and
     * the adapter is given the same instance again.
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();
    /**
     * Parsed from the calendar_show_config preference by initCalender, and again each time the
     * config signal fires. The sound checks in the item-click and delete paths read it without a
     * null check.
     */
    private CalendarShowConfigBean configBean;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static PersonalScheduleFragment newInstance() {
        Bundle args = new Bundle();
        PersonalScheduleFragment fragment = new PersonalScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        // Scoping the ViewModelProvider to the activity rather than the fragment means LiveData
        // posted by other screens of that activity reaches this fragment.
        personalMainViewModel = new ViewModelProvider(getActivity()).get(PersonalMainViewModel.class);
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_main;
    }


    @Override
    public void initView() {
        //初始化排班
        cvScheduling = findViewById(R.id.cv_scheduling);
        tbPersonalMain = findViewById(R.id.tb_personal_main);
        tvSync = findViewById(R.id.tv_sync);
        llSchedule = findViewById(R.id.ll_schedule);
        vsScheduleTool = findViewById(R.id.vs_schedule_tool);
        tvStatistics = findViewById(R.id.tv_statistics);
        llStatistics = findViewById(R.id.ll_statistics);
        rvStatistics = findViewById(R.id.rv_statistics);
        //状态栏
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
        tbPersonalMain.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // The status bar is made transparent above, so the title bar is pushed down by the status
        // bar height to keep its content out from under it.
        tbPersonalMain.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        // Writes the calendar's current year and month in bold into the left view of the title
        // bar. The month-change listener below rewrites it whenever the user pages to another
        // month.
        SpanUtils.with(tbPersonalMain.getLeftView())
                .append(String.format("%s年%s月", cvScheduling.getCurYear(), cvScheduling.getCurMonth()))
                .setBold()
                .create();
        cvScheduling.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                SpanUtils.with(tbPersonalMain.getLeftView())
                        .append(String.format("%s年%s月", year, month))
                        .setBold()
                        .create();
            }
        });
        cvScheduling.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Requests are made per month, so a new fetch happens only when the tapped day
                // falls outside the month of the previous selection. Days in the same month reuse
                // the loaded map.
                if (!calendar.isSameMonth(selectedCalendar)) {
                    getUserScheduling(calendar, false);
                }
                // Updated after the month comparison, because that comparison needs the old value.
                selectedCalendar = calendar;
            }
        });
        // The sync button goes through the server check in checkSysCalender before any local
        // calendar work.
        tvSync.setOnClickListener(v -> {
            checkSysCalender();
        });

        // Needs cvScheduling from the lookups above, since it applies week start, week bar, month
        // mode, sound and row height to that view.
        initCalender();

        // The first tap inflates the stub and builds the toolbar, and initScheduleBar also hides
        // both tabs. Later taps toggle the toolbar and hide the tabs whenever it is shown again.
        llSchedule.setOnClickListener(v -> {
            if (scheduleToolBar == null) {
                scheduleToolBar = vsScheduleTool.inflate();
                initScheduleBar();
            } else {
                if (scheduleToolBar.getVisibility() == View.VISIBLE) {
                    scheduleToolBar.setVisibility(View.GONE);
                } else {
                    scheduleToolBar.setVisibility(View.VISIBLE);
                    llSchedule.setVisibility(View.GONE);
                    llStatistics.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Seeds the cursor from the calendar's own selection so the first load and the select
        // listener's month comparison have a starting day.
        selectedCalendar = cvScheduling.getSelectedCalendar();

        statisticAdapter = new StatisticAdapter();
        rvStatistics.setAdapter(statisticAdapter);
        rvStatistics.setLayoutManager(new LinearLayoutManager(getMContext()));

        // Loads the shifts for the month of the initial selection, with isSys false so nothing is
        // written to the device calendar.
        getUserScheduling(selectedCalendar, false);
        initObs();
    }

    private void initObs() {
        // Repeats initCalender's settings from the freshly saved preference. It also calls
        // updateMonthView so the month grid redraws with the new settings, and sets soundPoolUtil
        // to null when sound is off so sounds stop.
        personalMainViewModel.getIsConfigChange().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Type type = new TypeToken<CalendarShowConfigBean>() {
                }.getType();
                configBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);
                if (configBean.isShow_first_day_sunday()) {
                    cvScheduling.setWeekStarWithSun();
                } else {
                    cvScheduling.setWeekStarWithMon();
                }
                cvScheduling.setHasWeekBar(configBean.isShow_week_bar());
                if (configBean.isShow_other_month_day()) {
                    cvScheduling.setFixMode();
                } else {
                    cvScheduling.setOnlyCurrentMode();
                }
                cvScheduling.updateMonthView(MyMonthView.class);
                if (configBean.isOpen_sound()) {
                    soundPoolUtil = SoundPoolUtil.getInstance(getMContext());
                } else {
                    soundPoolUtil = null;
                }
                // Single-line mode, as decided by MyMonthView from the config, uses the shorter
                // row height; otherwise the taller one is used.
                if (MyMonthView.isSingleLineMode(configBean)) {
                    cvScheduling.setCalendarItemHeight(ConvertUtils.dp2px(70));
                } else {
                    cvScheduling.setCalendarItemHeight(ConvertUtils.dp2px(84));
                }
            }
        });
        // The adapter exists only after the toolbar is first opened. Before that the signal is
        // ignored, and the list is fetched when initScheduleBar runs.
        personalMainViewModel.getIsUpdateShift().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (scheduleAdapter != null) {
                    getShiftList();
                }
            }
        });
        // Reloads the whole month of the current selection, for example after schedules are
        // changed elsewhere.
        personalMainViewModel.getIsUpdateSchedule().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                getUserScheduling(selectedCalendar, false);
            }
        });
    }

    /**
     * Runs once from initView. Unlike the config observer, it never clears soundPoolUtil and does
     * not call updateMonthView.
     */
    private void initCalender() {
        Type type = new TypeToken<CalendarShowConfigBean>() {
        }.getType();
        configBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);
        if (configBean.isShow_first_day_sunday()) {
            cvScheduling.setWeekStarWithSun();
        } else {
            cvScheduling.setWeekStarWithMon();
        }
        cvScheduling.setHasWeekBar(configBean.isShow_week_bar());
        if (configBean.isShow_other_month_day()) {
            cvScheduling.setFixMode();
        } else {
            cvScheduling.setOnlyCurrentMode();
        }
        if (configBean.isOpen_sound()) {
            soundPoolUtil = SoundPoolUtil.getInstance(getMContext());
        }
        if (MyMonthView.isSingleLineMode(configBean)) {
            cvScheduling.setCalendarItemHeight(ConvertUtils.dp2px(70));
        } else {
            cvScheduling.setCalendarItemHeight(ConvertUtils.dp2px(84));
        }
    }

    private void initScheduleBar() {
        // Only reached right after inflation in the tab click handler, so the field is set; the
        // guard keeps the lookups off a null view.
        if (scheduleToolBar != null) {
            tvScheduleDelete = scheduleToolBar.findViewById(R.id.tv_delete);
            tvScheduleManage = scheduleToolBar.findViewById(R.id.tv_shift_manage);
            tvScheduleCycle = scheduleToolBar.findViewById(R.id.tv_cycle_schedule);
            ivScheduleClose = scheduleToolBar.findViewById(R.id.iv_close);
            rvScheduleShift = scheduleToolBar.findViewById(R.id.rv_shift);
            scheduleAdapter = new ShiftScheduleAdapter();
            rvScheduleShift.setAdapter(scheduleAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getMContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rvScheduleShift.setLayoutManager(layoutManager);
            // Tapping a shift creates a schedule for that shift on the selected day. When sound is
            // enabled and the sound pool exists, it first plays sound 1 and vibrates for 50 ms.
            scheduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int i) {
                    if (configBean.isOpen_sound()) {
                        if (soundPoolUtil != null) {
                            soundPoolUtil.play(1);
                            VibrateUtils.vibrate(50);
                        }
                    }

                    // The day is built as an unpadded year-month-day string at midnight, parsed to
                    // millis and re-formatted, so the request always carries a zero-padded
                    // yyyy-MM-dd date.
                    createScheduling(scheduleAdapter.getShiftListBeans().get(i).getShiftId(), TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()))
                            , "yyyy-MM-dd"));
                }
            });
            // Deletion is allowed only when the map holds a scheme for the selected day; otherwise
            // a toast says the day has no schedule.
            tvScheduleDelete.setOnClickListener(v -> {
                String key = getSchemeKey(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());
                if (schedulingSchemeMap.get(key) != null) {
                    // The first scheme on the selected day carries the UserSchedulingListBean that
                    // getSchemeCalendar stored with setObj, so the cast relies on every scheme
                    // being built there.
                    UserSchedulingListBean schedulingBean = (UserSchedulingListBean) selectedCalendar.getSchemes().get(0).getObj();

                    // Cycle-generated schedules get a bottom list that offers deleting just this
                    // day or deleting the cycle schedule. Any other source is deleted directly as
                    // a single schedule.
                    if (schedulingBean.getDataSource() == 2) {//周期排班
                        new XPopup.Builder(getMContext()).asBottomList("您确定要删除此排班吗？此为周期排班",
                                new String[]{String.format("仅删除%s月%s日当天的排班信息", selectedCalendar.getMonth(), selectedCalendar.getDay()),
                                        "删除所有将来的周期排班"},
                                null, -1, new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // Position 0 is the first option, deleting this day only.
                                        // Any other position deletes through the cycle id.
                                        if (position == 0) {
                                            deleteScheduling(schedulingBean.getScheduleId());
                                        } else {
                                            deleteCycleScheduling(schedulingBean.getCycleScheduleId());
                                        }
                                    }
                                }, R.layout.dialog_cycle_delete, 0).show();
                    } else {
                        deleteScheduling(schedulingBean.getScheduleId());
                    }

                } else {
                    ToastUtils.show("该天没有排班信息");
                }
            });
            // Shift management is reached by posting a bus event rather than starting a screen
            // here, so whichever subscriber handles goto_shift_manage does the navigation.
            tvScheduleManage.setOnClickListener(v -> {
                BusUtils.post("goto_shift_manage");
            });
            tvScheduleCycle.setOnClickListener(v -> {
                ActivityUtils.startActivity(PersonalScheduleCycleActivity.class);
            });

            // Closing reverses what opening did: the toolbar goes away and both tabs come back.
            ivScheduleClose.setOnClickListener(v -> {
                scheduleToolBar.setVisibility(View.GONE);
                llSchedule.setVisibility(View.VISIBLE);
                llStatistics.setVisibility(View.VISIBLE);
            });

            // Loads the shift list as soon as the adapter exists, and hides both tabs while the
            // toolbar is showing.
            getShiftList();

            llSchedule.setVisibility(View.GONE);
            llStatistics.setVisibility(View.GONE);
        }
    }

    /**
     * Set by initCalender or the config observer only when sound is enabled. Every play call
     * checks it for null.
     */
    private SoundPoolUtil soundPoolUtil;

    /**
     * 获取班次列表
     */
    private void getShiftList() {
        // Without a stored token no request is sent, and the adapter keeps whatever list it
        // already holds.
        if (SPStaticUtils.contains("token")) {
            EasyHttp.post(PersonalScheduleFragment.this)
                    .api(new GetShiftListApi()
                            .setData_id(SPStaticUtils.getString("user_id"))
                            .setRole_type(1))
                    .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(PersonalScheduleFragment.this) {
                        @Override
                        public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                            if (result.getData() != null) {
                                // Replaces the field with the response list, so later clears act
                                // on this new instance.
                                shiftListBeans = result.getData();

                            } else {
                                shiftListBeans.clear();
                            }
                            // Reached with a non-null adapter, because both callers run only after
                            // initScheduleBar created it.
                            scheduleAdapter.setShiftListBeans(shiftListBeans);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // On failure the adapter is shown an empty list rather than a stale
                            // one.
                            shiftListBeans.clear();
                            scheduleAdapter.setShiftListBeans(shiftListBeans);
                        }
                    });
        }
    }

    /**
     * 创建排班
     *
     * @param shift_id
     * @param date
     */
    private void createScheduling(String shift_id, String date) {
        // Sends the shift and the yyyy-MM-dd date for the current user. The success handler
        // updates only the selected day locally instead of reloading the month.
        EasyHttp.post(PersonalScheduleFragment.this)
                .api(new CreateSchedulingApi()
                        .setUser_id(SPStaticUtils.getString("user_id"))
                        .setShift_id(shift_id)
                        .setSchedule_date(date))
                .request(new HttpCallback<BaseResponse<UserSchedulingListBean>>(PersonalScheduleFragment.this) {
                    @Override
                    public void onSucceed(BaseResponse<UserSchedulingListBean> result) {
                        if (result.getData() != null) {
                            UserSchedulingListBean schedulingBean = result.getData();
                            // Adds or overwrites the selected day's entry with scheme type 1 and
                            // the time range text as its extra text. Unlike
                            // convert2CalenderScheme, which stores the cycle id and the data
                            // source there, this uses the time range text and a fixed type.
                            schedulingSchemeMap.put(getSchemeKey(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay())
                                    , getSchemeCalendar(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(),
                                            schedulingBean.getShiftColor(), schedulingBean.getShiftName(),
                                            String.format("%s %s~%s", schedulingBean.getScheduleDate(), schedulingBean.getShiftMinTime(), schedulingBean.getShiftMaxTime()), schedulingBean,
                                            1));
                            // The calendar view redraws scheme markers only when handed the map
                            // again, so every local edit ends with setSchemeDate.
                            cvScheduling.setSchemeDate(schedulingSchemeMap);

                            // Adds 86,400,000 ms to the selected midnight and reads the year,
                            // month and day back out. MONTH is zero-based, hence the + 1, so the
                            // 31st of a 31-day month scrolls to day 1 of the following month.
                            long selected = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()));
                            long tomorrow = selected + 24 * 60 * 60 * 1000;
                            cvScheduling.scrollToCalendar(TimeUtils.getValueByCalendarField(tomorrow, java.util.Calendar.YEAR), TimeUtils.getValueByCalendarField(tomorrow, java.util.Calendar.MONTH) + 1, TimeUtils.getValueByCalendarField(tomorrow, java.util.Calendar.DAY_OF_MONTH));

                        } else {
                            // A success response with no data is treated as a failure to set the
                            // shift.
                            ToastUtils.show("设置失败");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 获取用户排班表
     *
     * @param calendar
     */
    private void getUserScheduling(Calendar calendar, boolean isSys) {
        // Without a token nothing is fetched, and the calendar and statistics keep their current
        // state.
        if (SPStaticUtils.contains("token")) {
            String key = getSchemeKey(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            // The request covers a whole month, year and month only, so the day of the passed
            // calendar does not matter.
            EasyHttp.post(PersonalScheduleFragment.this)
                    .api(new GetUserSchedulingApi()
                            .setSchedule_year(String.valueOf(calendar.getYear()))
                            .setSchedule_month(String.valueOf(calendar.getMonth()))
                            .setUser_id(SPStaticUtils.getString("user_id"))
                            .setRole_type(1))
                    .request(new HttpCallback<BaseResponse<List<UserSchedulingListBean>>>(PersonalScheduleFragment.this) {
                        @Override
                        public void onSucceed(BaseResponse<List<UserSchedulingListBean>> result) {
                            if (result.getData() != null) {
                                // Replaces the map with a new one built from the response, so any
                                // day missing from the month loses its marker.
                                schedulingSchemeMap = convert2CalenderScheme(result.getData());
                                cvScheduling.setSchemeDate(schedulingSchemeMap);
                                // Statistics runs only on a non-null list, which keeps its
                                // division away from a null total.
                                Statistics(result.getData());
                                // Only the sync path passes isSys true, so the device calendar is
                                // touched only after the user confirmed and the permission was
                                // granted.
                                if (isSys) {
                                    sys2Calendar(result.getData());
                                }
                            } else {
                                if (isSys) {
                                    ToastUtils.show("没有排班信息可以同步");
                                }
                                // Null data is handled like a failure: markers cleared, statistics
                                // list hidden, and the header showing the selected month with a
                                // no-schedule note.
                                schedulingSchemeMap.clear();
                                cvScheduling.clearSchemeDate();
                                rvStatistics.setVisibility(View.GONE);
                                // The header uses selectedCalendar's month, not the requested
                                // calendar's, so it follows the cursor.
                                SpanUtils.with(tvStatistics)
                                        .append("班次统计 | ")
                                        .append(String.format("%s月", selectedCalendar.getMonth()))
                                        .setForegroundColor(Color.parseColor("#35B639"))
                                        .append(" | 暂无排班信息")
                                        .create();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // During a sync, a failed month fetch shows the same toast as an empty
                            // month, and the local view is cleared just as for a normal load.
                            if (isSys) {
                                ToastUtils.show("没有排班信息可以同步");
                            }
                            schedulingSchemeMap.clear();
                            cvScheduling.clearSchemeDate();

                            rvStatistics.setVisibility(View.GONE);
                            SpanUtils.with(tvStatistics)
                                    .append("班次统计 | ")
                                    .append(String.format("%s月", selectedCalendar.getMonth()))
                                    .setForegroundColor(Color.parseColor("#35B639"))
                                    .append(" | 暂无排班信息")
                                    .create();
                        }
                    });
        }
    }

    /**
     * 删除排班信息
     *
     * @param schedule_id
     */
    private void deleteScheduling(String schedule_id) {
        // Plays sound 2 with a 50 ms vibration before the request, so the feedback comes even if
        // the delete then fails.
        if (configBean.isOpen_sound()) {
            if (soundPoolUtil != null) {
                soundPoolUtil.play(2);
                VibrateUtils.vibrate(50);
            }
        }
        EasyHttp.post(PersonalScheduleFragment.this)
                .api(new DeleteSchedulingApi()
                        .setSchedule_id(schedule_id))
                .request(new HttpCallback<BaseResponse<Object>>(PersonalScheduleFragment.this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("删除成功");
                        // Removes only the selected day's key, matching the scheduleId that came
                        // from that day's scheme.
                        schedulingSchemeMap.remove(getSchemeKey(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()));
                        cvScheduling.setSchemeDate(schedulingSchemeMap);

                        // Advances one day exactly as createScheduling does, so repeated deletes
                        // walk forward through the month.
                        long selected = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()));
                        long tomorrow = selected + 24 * 60 * 60 * 1000;
                        cvScheduling.scrollToCalendar(TimeUtils.getValueByCalendarField(tomorrow, java.util.Calendar.YEAR), TimeUtils.getValueByCalendarField(tomorrow, java.util.Calendar.MONTH) + 1, TimeUtils.getValueByCalendarField(tomorrow, java.util.Calendar.DAY_OF_MONTH));

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 删除周期排班信息
     *
     * @param schedule_id
     */
    private void deleteCycleScheduling(String schedule_id) {
        // Shares the delete feedback with deleteScheduling, sound 2 and a 50 ms vibration, before
        // the request is sent.
        if (configBean.isOpen_sound()) {
            if (soundPoolUtil != null) {
                soundPoolUtil.play(2);
                VibrateUtils.vibrate(50);
            }
        }
        // The cycle id goes with the selected day formatted as yyyy-MM-dd, so the server knows
        // from which day the cycle deletion applies.
        EasyHttp.post(PersonalScheduleFragment.this)
                .api(new DeleteCycleSchedulingApi()
                        .setCycle_schedule_id(schedule_id)
                        .setIs_delete_back(1)
                        .setSchedule_date(TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()))
                                , "yyyy-MM-dd")))
                .request(new HttpCallback<BaseResponse<Object>>(PersonalScheduleFragment.this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("删除成功");
                        // A cycle delete can touch many days, so the whole month is reloaded
                        // instead of editing the map.
                        getUserScheduling(selectedCalendar, false);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 将用户排班表转换成日历
     *
     * @param schedulingListBeans
     * @return
     */
    private Map<String, Calendar> convert2CalenderScheme(List<UserSchedulingListBean> schedulingListBeans) {
        // Null and empty input both give a fresh empty map. The caller assigns it to
        // schedulingSchemeMap, so the old map is never mutated here.
        if (schedulingListBeans == null) {
            return new HashMap<>();
        }
        if (schedulingListBeans.size() == 0) {
            return new HashMap<>();
        }
        Map<String, Calendar> schemeCalendarMap = new HashMap<>();
        // One entry per day key. If two schedules share a day, the later one in the list
        // overwrites the earlier.
        for (UserSchedulingListBean schedulingListBean : schedulingListBeans) {
            schemeCalendarMap.put(getSchemeKey(schedulingListBean.getScheduleYear(), schedulingListBean.getScheduleMonth(), schedulingListBean.getScheduleDay())
                    , getSchemeCalendar(schedulingListBean.getScheduleYear(), schedulingListBean.getScheduleMonth(), schedulingListBean.getScheduleDay(),
                            schedulingListBean.getShiftColor(), schedulingListBean.getShiftName(), schedulingListBean.getCycleScheduleId(), schedulingListBean, schedulingListBean.getDataSource()));
        }
        return schemeCalendarMap;
    }

    /**
     * Zero-pads month and day to two digits after the year, so month 3 and day 5 append "0305" and
     * month 11 and day 25 append "1125". Keys from the server and from the view therefore match.
     */
    private String getSchemeKey(int year, int month, int day) {
        return year + "" + (month < 10 ? "0" + month : month) + "" + (day < 10 ? "0" + day : day);
    }

    /**
     * Builds a Calendar that holds one scheme with the shift color, name, extra text, type and the
     * schedule bean. The delete handler later reads that bean back as the scheme's object.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, String colorStr, String scheme, String other, UserSchedulingListBean schedule, int type) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        Calendar.Scheme scheme1 = new Calendar.Scheme();
        // Converts the color string with ColorUtils, so the color format the server sends must be
        // one that string2Int accepts.
        scheme1.setShcemeColor(ColorUtils.string2Int(colorStr));
        scheme1.setScheme(scheme);
        scheme1.setOther(other);
        scheme1.setType(type);
        scheme1.setObj(schedule);
        calendar.addScheme(scheme1);
        return calendar;
    }

    /**
     * 将排班信息同步到系统日历
     */
    private void sys2Calendar(List<UserSchedulingListBean> schedulingListBeans) {
        // Null or empty lists return before the loading popup opens, so no popup is left
        // undismissed.
        if (schedulingListBeans == null) {
            return;
        }
        if (schedulingListBeans.size() == 0) {
            return;
        }
        // The loading popup is dismissed in both onSuccess and onFail on the UI thread.
        BasePopupView popupView = new XPopup.Builder(getMContext()).asLoading("同步中...").show();
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Starts a counter at the list size and takes one off for each event whose insert
                // or update returns 0 or 1. For example, 5 schedules with 4 such results leave 1,
                // which reports failure and skips recordSysCalender.
                int code = schedulingListBeans.size();
                for (UserSchedulingListBean userSchedulingListBean : schedulingListBeans) {

                    // Start and end are parsed from the schedule date plus the shift's HH:mm
                    // times, so both fall on the schedule date.
                    long start = TimeUtils.string2Millis(String.format("%s %s", userSchedulingListBean.getScheduleDate(), userSchedulingListBean.getShiftMinTime()), "yyyy-MM-dd HH:mm");
                    long end = TimeUtils.string2Millis(String.format("%s %s", userSchedulingListBean.getScheduleDate(), userSchedulingListBean.getShiftMaxTime()), "yyyy-MM-dd HH:mm");
                    // The event stores the schedule id and a yyyy-MM month string taken from the
                    // start time. isEventAlreadyExist and queryEventByMonth later look events up
                    // through these.
                    CalendarEvent calendarEvent = new CalendarEvent(
                            userSchedulingListBean.getShiftName(),
                            String.format("%s %s ~ %s", userSchedulingListBean.getScheduleDate(), userSchedulingListBean.getShiftMinTime(), userSchedulingListBean.getShiftMaxTime()),
                            start, end,
                            -1, userSchedulingListBean.getScheduleId(), TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s %s", userSchedulingListBean.getScheduleDate(), userSchedulingListBean.getShiftMinTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM"));
                    int i = -1;
                    // An event already stored under this schedule id is updated instead of
                    // inserted, so syncing the same month twice does not duplicate events.
                    if (CalendarProviderManager.isEventAlreadyExist(getMContext(), userSchedulingListBean.getScheduleId())) {
                        //修改
                        i = CalendarProviderManager.updateCalendarEventCommonInfo(getMContext(), calendarEvent.getSchedule_id(), calendarEvent.getTitle()
                                , calendarEvent.getDescription(), calendarEvent.getEventLocation(), calendarEvent.getStart()
                                , TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s %s", userSchedulingListBean.getScheduleDate(), userSchedulingListBean.getShiftMinTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM"));
                    } else {
                        //插入
                        i = CalendarProviderManager.addCalendarEvent(getMContext(), calendarEvent);
                    }
                    if (i == 0 || i == 1) code--;
                }

                // Reads back the device calendar events for the selected month from this app's
                // calendar account.
                List<CalendarEvent> calendarEvents = CalendarProviderManager.queryEventByMonth(getMContext()
                        , CalendarProviderManager.obtainCalendarAccountID(getMContext())
                        , TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay())
                                , "yyyy-MM-dd"), "yyyy-MM"));
                if (calendarEvents != null) {
                    if (calendarEvents.size() != 0) {
                        for (CalendarEvent calendarEvent : calendarEvents) {
                            boolean has = false;
                            for (UserSchedulingListBean userSchedulingListBean : schedulingListBeans) {
                                // Any event of that month whose schedule id is absent from the
                                // fetched list is deleted, so shifts removed on the server also
                                // leave the device calendar.
                                if (StringUtils.equals(userSchedulingListBean.getScheduleId(), calendarEvent.getSchedule_id())) {
                                    has = true;
                                    break;
                                }
                            }
                            if (!has) {
                                //删除
                                CalendarProviderManager.deleteCalendarEvent(getMContext(), calendarEvent.getSchedule_id());
                            }
                        }
                    }
                }
                // Success is reported and recorded on the server only when every schedule counted
                // as written. Deletions do not affect the counter.
                if (code == 0) {
                    recordSysCalender();
                    ToastUtils.show("同步成功");
                } else {
                    ToastUtils.show("同步失败");
                }
                // Returns true whatever the counter says, so onSuccess runs and dismisses the
                // popup either way; onFail covers thrown exceptions.
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (popupView != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popupView.smartDismiss();
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                if (popupView != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popupView.smartDismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 向服务器请求同步日历
     */
    private void checkSysCalender() {
        // Asks the server first. Only a success flag leads to the confirm dialog; otherwise the
        // server's message is shown as a toast.
        EasyHttp.post(this)
                .api(new CheckSysCalenderApi())
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        if (result.getSuccess()) {
                            new XPopup.Builder(getMContext())
                                    .autoDismiss(true)
                                    .asConfirm("提示", String.format("确定要将%s月当月排班信息同步到系统日历吗？", selectedCalendar.getMonth())
                                            , "再想想", "确定", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // With the calendar permission group already
                                                    // granted, the month is refetched with isSys true,
                                                    // which leads to sys2Calendar. Otherwise the
                                                    // permission is requested through
                                                    // PermissionInterceptor.
                                                    if (XXPermissions.isGranted(getMContext(), Permission.Group.CALENDAR)) {
                                                        getUserScheduling(selectedCalendar, true);
                                                    } else {
                                                        XXPermissions.with(getMContext())
                                                                .permission(Permission.Group.CALENDAR)
                                                                .interceptor(new PermissionInterceptor())
                                                                .request(new OnPermissionCallback() {
                                                                    @Override
                                                                    public void onGranted(List<String> permissions, boolean all) {
                                                                        getUserScheduling(selectedCalendar, true);
                                                                    }

                                                                    @Override
                                                                    public void onDenied(List<String> permissions, boolean never) {
                                                                        // If the user denied permanently, the app settings
                                                                        // screen for those permissions opens. A plain denial
                                                                        // only shows a toast.
                                                                        if (never) {
                                                                            XXPermissions.startPermissionActivity(getMContext(), permissions);
                                                                        } else {
                                                                            ToastUtils.show("没有权限");
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }
                                            }, new OnCancelListener() {
                                                @Override
                                                public void onCancel() {

                                                }
                                            }, false).show();
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void recordSysCalender() {
        // Called from sys2Calendar only after a fully successful sync to record it on the server.
        // The response is ignored.
        EasyHttp.post(this)
                .api(new SycCalenderApi())
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Builds the per-shift summary for one month's schedules and sets the header text. An empty
     * result hides the list and shows the no-schedule header.
     */
    public void Statistics(List<UserSchedulingListBean> result) {
        // Groups by the shiftName field read through reflection, so schedules with the same name
        // share a row even if their times differ.
        Map<String, List<UserSchedulingListBean>> stringListMap = groupByMode("shiftName", result);
        List<StatisticsBean> statisticsBeens = new ArrayList<>();
        if (stringListMap.size() == 0) {
            rvStatistics.setVisibility(View.GONE);
            SpanUtils.with(tvStatistics)
                    .append("班次统计 | ")
                    .append(String.format("%s月", selectedCalendar.getMonth()))
                    .setForegroundColor(Color.parseColor("#35B639"))
                    .append(" | 暂无排班信息")
                    .create();
        } else {
            rvStatistics.setVisibility(View.VISIBLE);

            for (List<UserSchedulingListBean> value : stringListMap.values()) {
                // Each row's label, color and times come from the group's first schedule, and its
                // share is the group size over the month total, rounded to two places. 3 of 8
                // schedules give 0.375, which becomes 0.38.
                statisticsBeens.add(new StatisticsBean(String.format("%s %s~%s", value.get(0).getShiftName(), value.get(0).getShiftMinTime(), value.get(0).getShiftMaxTime()), div(value.size(), result.size(), 2)
                        , value.get(0).getShiftColor(), value.size()
                ));
                String shiftName = value.get(0).getShiftName();
                String size = String.format("(%s)；", value.size());

            }
            // With data, the header shows only the title and the colored month, without the
            // no-schedule note.
            SpanUtils.with(tvStatistics)
                    .append("班次统计 | ")
                    .append(String.format("%s月", selectedCalendar.getMonth()))
                    .setForegroundColor(Color.parseColor("#35B639"))
                    .create();

        }
        // Runs on both branches, so an empty month hands the adapter an empty list.
        statisticAdapter.setStatisticsBeans(statisticsBeens);
    }

    /**
     * 按指定字段的值对 List 分组
     *
     * @param field
     * @param list
     * @param <T>
     * @return
     */
    public static <T> Map<String, List<T>> groupByMode(String field, List<T> list) {
        // Groups in a HashMap, so the order of groups, and of the statistics rows built from them,
        // is not the input order.
        Map<String, List<T>> groupMap = new HashMap<>();
        for (T bean : list) {
            // If the field is missing, not a String or unreadable, the exception is printed and
            // model stays null, so such beans end up together under a null key.
            String model = null;
            try {
                Class calzz = bean.getClass();
                Field shiftNameField = calzz.getDeclaredField(field);
                shiftNameField.setAccessible(true);
                model = (String) shiftNameField.get(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Within each group, beans keep their input order.
            if (groupMap.containsKey(model)) {
                groupMap.get(model).add(bean);
            } else {
                List<T> newList = new ArrayList<>();
                newList.add(bean);
                groupMap.put(model, newList);
            }
        }
        return groupMap;
    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // A negative scale is rejected up front, because BigDecimal division needs a scale of zero
        // or more.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString makes BigDecimal take the short decimal form of each
        // double, not its exact binary expansion, so 3.0 and 8.0 divide as 3 and 8.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the given scale, so dividing 1 by 3 at scale 2 gives 0.33 and 2 by 3
        // gives 0.67. A zero divisor makes BigDecimal throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Another screen may have changed the status bar while this fragment was hidden, so the
        // same bar setup as initView is applied again each time it is shown.
        if (!hidden) {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
        }

    }
}
