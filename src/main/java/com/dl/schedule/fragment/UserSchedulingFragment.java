/*
 * Shows one user's schedule as a month calendar with a grid of shift buttons below it, backed by
 * several server requests. Tapping a shift creates a schedule entry for the selected day, and the
 * delete controls remove either that day's entry or a whole cycle from that date on. Month data
 * from getUserScheduling lands in schedulingSchemeMap, which drives the calendar marks, the
 * statistics line and the delete checks, and selectedCalendar tells every action which day it
 * works on. The title bar opens a drawer for switching users or groups and starts a
 * system-calendar sync. Observers on an activity-scoped MainViewModel let other screens trigger
 * reloads and display changes.
 */
package com.dl.schedule.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.GroupJoinActivity;
import com.dl.schedule.activity.GroupManageActivity;
import com.dl.schedule.activity.ScanCodeActivity;
import com.dl.schedule.activity.ShiftListActivity;
import com.dl.schedule.activity.ShiftLoopActivity;
import com.dl.schedule.activity.UserManageActivity;
import com.dl.schedule.adapter.ShiftMainAdapter;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.bean.CalendarEvent;
import com.dl.schedule.bean.ShiftListBean;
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
import com.dl.schedule.utils.SoundPoolUtil;
import com.dl.schedule.viewModel.MainViewModel;
import com.dl.schedule.widget.MenuDrawerPopupView;
import com.dl.schedule.widget.MyMonthNoLunarView;
import com.dl.schedule.widget.MyMonthView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSchedulingFragment extends BaseFragment {


    private TitleBar tbScheduling;
    private CalendarView cvScheduling;
    private RecyclerView rvShift;
    private Button btnScheduleCycle;
    private LinearLayout llScheduleDelete;

    /**
     * Backs the shift grid; after a successful load it is the server list plus one
     * ShiftListBean(1) entry at the end.
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();
    private ShiftMainAdapter shiftMainAdapter;
    private TextView tvStatistics;
    /**
     * Null when sound is turned off, so every use must check for null first; init and the
     * isPlaySound observer set it.
     */
    private SoundPoolUtil soundPoolUtil;
    private MainViewModel mainViewModel;

    /**
     * Id of the user whose schedule is shown. It comes from the arguments and is replaced from
     * preferences after a visitor login; an empty or null id skips the first load.
     */
    private String user_id;
    private ImageView ivSchedulingDelete;
    private TextView textView10;
    /**
     * The day every create, delete and sync acts on. It only changes through onCalendarSelect
     * while a token exists, and its month decides whether a new fetch is needed.
     */
    private Calendar selectedCalendar;

    /**
     * Passes the user id through the arguments Bundle, so onCreate can read it back when the
     * fragment is created or recreated.
     */
    public static UserSchedulingFragment newInstance(String user_id) {
        UserSchedulingFragment fragment = new UserSchedulingFragment();
        Bundle args = new Bundle();
        args.putString("user_id", user_id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
        }
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void init() {
        super.init();

        // Sound defaults to on when the preference was never set; otherwise soundPoolUtil stays
        // null and shift taps play no sound and do not vibrate.
        if (SPStaticUtils.getBoolean("sound", true)) {
            soundPoolUtil = SoundPoolUtil.getInstance(getMContext());
        }
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_user_scheduling;
    }

    @Override
    public void initView() {
        tbScheduling = (TitleBar) findViewById(R.id.tb_scheduling);
        cvScheduling = (CalendarView) findViewById(R.id.cv_scheduling);
        rvShift = (RecyclerView) findViewById(R.id.rv_shift);
        btnScheduleCycle = (Button) findViewById(R.id.btn_schedule_cycle);
        llScheduleDelete = (LinearLayout) findViewById(R.id.ll_schedule_delete);
        ivSchedulingDelete = (ImageView) findViewById(R.id.iv_scheduling_delete);
        textView10 = (TextView) findViewById(R.id.textView10);
        tvStatistics = (TextView) findViewById(R.id.tv_statistics);
        // The week start and the month view (with or without lunar text) come from preferences at
        // creation time; the observers in initObs change them later at runtime.
        if (SPStaticUtils.getBoolean("calendar_first_day")) {
            cvScheduling.setWeekStarWithMon();
        } else {
            cvScheduling.setWeekStarWithSun();
        }
        if (SPStaticUtils.getBoolean("calendar_lunar_show", true)) {
            cvScheduling.setMonthView(MyMonthView.class);
        } else {
            cvScheduling.setMonthView(MyMonthNoLunarView.class);
        }
        // The title shows the year and month in Chinese form, e.g. year Y, month 3 becomes "Y年3月";
        // onCalendarSelect updates it when the month changes.
        tbScheduling.setTitle(String.format("%s年%s月", cvScheduling.getCurYear(), cvScheduling.getCurMonth()));
        // Starting from the calendar's initial selection lets the first getUserScheduling call in
        // initData fetch the current month.
        selectedCalendar = cvScheduling.getSelectedCalendar();
        cvScheduling.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Without a token the tap is not tracked, so selectedCalendar keeps the last day
                // chosen while logged in.
                if (SPStaticUtils.contains("token")) {
                    // A refetch runs only when the new day is in a different month from the
                    // previous selection, because one request loads a whole month; clicks within
                    // the month just move selectedCalendar.
                    if (!calendar.isSameMonth(selectedCalendar)) {
                        getUserScheduling(calendar, false);
                        tbScheduling.setTitle(String.format("%s年%s月", calendar.getYear(), calendar.getMonth()));
                    }
                    selectedCalendar = calendar;
                } else {
                    ToastUtils.show("请先登录");
                }
            }
        });
        tbScheduling.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                if (SPStaticUtils.contains("token")) {
                    // The drawer slides in from the left, and its callbacks either swap the
                    // fragment shown in the home container or start other screens.
                    BasePopupView basePopupView = new XPopup.Builder(getMContext())
                            .popupPosition(PopupPosition.Left)
                            .asCustom(new MenuDrawerPopupView(getMContext(), new MenuDrawerPopupView.OnMenuClickListener() {
                                @Override
                                public void onUserGroupClick(int type, String data_id, boolean admin) {
                                    // Type 1 opens another UserSchedulingFragment for the chosen
                                    // id, and any other type opens a GroupSchedulingFragment with
                                    // the admin flag. Both are added under the tag "scheduling",
                                    // and then this fragment removes itself so only one schedule
                                    // view stays in the container.
                                    if (type == 1) {
                                        FragmentUtils.add(getParentFragmentManager(), newInstance(data_id), R.id.ns_home, "scheduling", false);
                                    } else {

                                        FragmentUtils.add(getParentFragmentManager(), GroupSchedulingFragment.newInstance(data_id, admin), R.id.ns_home, "scheduling", false);
                                    }
                                    FragmentUtils.remove(UserSchedulingFragment.this);
                                }

                                @Override
                                public void onJoinGroupClick() {
                                    ActivityUtils.startActivity(GroupJoinActivity.class);
                                }

                                @Override
                                public void onCreateGroupClick() {
                                    ActivityUtils.startActivity(GroupManageActivity.class);
                                }

                                @Override
                                public void onCreateUserClick() {
                                    ActivityUtils.startActivity(UserManageActivity.class);
                                }

                                @Override
                                public void onScanClick() {
                                    // The scanner starts at once if camera permission is already
                                    // granted; otherwise it starts only after the user grants it
                                    // in the request dialog.
                                    if (XXPermissions.isGranted(getMContext(), Permission.CAMERA)) {
                                        ActivityUtils.startActivity(ScanCodeActivity.class);
                                    } else {
                                        XXPermissions.with(getMContext()).permission(Permission.CAMERA).request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                ActivityUtils.startActivity(ScanCodeActivity.class);
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                ToastUtils.show("您拒绝了权限，无法使用！");
                                            }
                                        });
                                    }
                                }
                            }));
                    basePopupView.show();
                } else {
                    ToastUtils.show("请先登录");
                }

            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Sync to the system calendar is a chain: checkSysCalender asks the server first,
                // then a confirm dialog, then calendar permission, then getUserScheduling with
                // isSys true, which calls sys2Calendar.
                if (SPStaticUtils.contains("token")) {
                    checkSysCalender();
                } else {
                    ToastUtils.show("请先登录");
                }
            }
        });
        btnScheduleCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPStaticUtils.contains("token")) {
                    // The cycle screen gets the shown user's id as data_id, the same extra that
                    // onShiftRecycleClick sends.
                    Intent intent = new Intent(getMContext(), ShiftLoopActivity.class);
                    intent.putExtra("data_id", user_id);
                    startActivity(intent);
                } else {
                    ToastUtils.show("请先登录");
                }
            }
        });
        llScheduleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map lookup is the guard: a day with no entry in schedulingSchemeMap has no
                // scheme, so getSchemes().get(0) below is only reached for days with data.
                String schemeKey = getSchemeKey(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());

                if (schedulingSchemeMap.get(schemeKey) == null) {
                    ToastUtils.show("该天没有排班信息");
                    return;
                }

                // Type comes from the server's data source (see convert2CalenderScheme). Type 2
                // marks a cycle entry, so the user may delete just this day by schedule id (of the
                // bean in obj) or the whole cycle by cycle id (stored in other).
                if (selectedCalendar.getSchemes().get(0).getType() == 2) {
                    new XPopup.Builder(getMContext()).asBottomList("您确定要删除此排班吗？此为周期排班", new String[]{String.format("仅删除%s月%s日当天的排班信息", selectedCalendar.getMonth(), selectedCalendar.getDay()), "删除所有将来的周期排班"}, null, -1, true, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            if (position == 0) {
                                // A single-day delete needs the schedule id, which is stored on
                                // the scheme as its obj bean.
                                deleteScheduling(((UserSchedulingListBean) selectedCalendar.getSchemes().get(0).getObj()).getScheduleId());
                            } else {
                                deleteCycleScheduling(selectedCalendar.getSchemes().get(0).getOther());
                            }
                        }
                    }, R.layout.dialog_cycle_delete, 0).show();

                } else {
                    deleteScheduling(((UserSchedulingListBean) selectedCalendar.getSchemes().get(0).getObj()).getScheduleId());

                }
            }
        });

    }

    @Override
    public void initData() {
        // Six columns per row; the adapter reports clicks by position, and the handlers below look
        // up the bean themselves.
        shiftMainAdapter = new ShiftMainAdapter();
        rvShift.setAdapter(shiftMainAdapter);
        rvShift.setLayoutManager(new GridLayoutManager(getMContext(), 6));
        shiftMainAdapter.setShiftListClickListener(new ShiftMainAdapter.ShiftListClickListener() {
            @Override
            public void onShiftClick(View view, int position) {
                // Sound and a 50 ms vibration play only when the preference is on and a sound pool
                // exists, so turning sound off also turns off the vibration.
                if (SPStaticUtils.getBoolean("sound", true) && soundPoolUtil != null) {
                    soundPoolUtil.play(1);
                    VibrateUtils.vibrate(50);
                }
                // The date is turned into a padded yyyy-MM-dd string by parsing "Y-M-D 00:00:00"
                // and formatting it again; month 3, day 5 becomes "Y-03-05".
                createScheduling(shiftMainAdapter.getShiftListBeans().get(position).getShiftId(), TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay())), "yyyy-MM-dd"));
            }

            @Override
            public void onShiftAddClick(View view, int position) {
                // role_type 1 is the same value that getShiftList and getUserScheduling send for
                // this user view.
                Intent intent = new Intent(getMContext(), ShiftListActivity.class);
                intent.putExtra("data_id", user_id);
                intent.putExtra("role_type", 1);
                startActivity(intent);
            }

            @Override
            public void onShiftDeleteClick(View view, int position) {
                // Same flow as the bottom delete row: check the map for the selected day, then
                // offer a single or cycle delete when the first scheme has type 2.
                String schemeKey = getSchemeKey(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());

                if (schedulingSchemeMap.get(schemeKey) == null) {
                    ToastUtils.show("该天没有排班信息");
                    return;
                }

                if (selectedCalendar.getSchemes().get(0).getType() == 2) {
                    new XPopup.Builder(getMContext()).asBottomList("您确定要删除此排班吗？此为周期排班", new String[]{String.format("仅删除%s月%s日当天的排班信息", selectedCalendar.getMonth(), selectedCalendar.getDay()), "删除所有将来的周期排班"}, null, -1, true, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            if (position == 0) {
                                deleteScheduling(((UserSchedulingListBean) selectedCalendar.getSchemes().get(0).getObj()).getScheduleId());
                            } else {
                                deleteCycleScheduling(selectedCalendar.getSchemes().get(0).getOther());
                            }
                        }
                    }, R.layout.dialog_cycle_delete, 0).show();

                } else {
                    deleteScheduling(((UserSchedulingListBean) selectedCalendar.getSchemes().get(0).getObj()).getScheduleId());

                }

            }

            @Override
            public void onShiftRecycleClick(View view, int position) {
                // Only onShiftRecycleClick checks for a token among the grid callbacks; it opens
                // the same screen as the cycle button.
                if (SPStaticUtils.contains("token")) {
                    Intent intent = new Intent(getMContext(), ShiftLoopActivity.class);
                    intent.putExtra("data_id", user_id);
                    startActivity(intent);
                } else {
                    ToastUtils.show("请先登录");
                }
            }
        });
        // Both loads need a user id. initObs runs even without one, so a later visitor login can
        // still trigger the loads through its observer.
        if (user_id != null && !StringUtils.isEmpty(user_id)) {
            getShiftList();
            getUserScheduling(selectedCalendar, false);
        }
        initObs();

    }

    private void getShiftList() {
        if (SPStaticUtils.contains("token")) {

            // The request sends the user_id stored in preferences, not the user_id field, with
            // role type 1.
            EasyHttp.post(this)
                    .api(new GetShiftListApi().setData_id(SPStaticUtils.getString("user_id")).setRole_type(1))
                    .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(this) {

                        @Override
                        public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                            // A null list clears the current one; in both cases the extra
                            // ShiftListBean(1) is then appended, so the grid has at least that one
                            // item after a success.
                            if (result.getData() != null) {
                                shiftListBeans = result.getData();
                            } else {
                                shiftListBeans.clear();
                            }
                            shiftListBeans.add(new ShiftListBean(1));
                            shiftMainAdapter.setShiftListBeans(shiftListBeans);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // On failure the grid is emptied with no extra entry added.
                            shiftListBeans.clear();
                            shiftMainAdapter.setShiftListBeans(shiftListBeans);
                        }
                    });
        }
    }

    private void createScheduling(String shift_id, String date) {
        EasyHttp.post(this)
                .api(new CreateSchedulingApi().setUser_id(user_id).setShift_id(shift_id).setSchedule_date(date))
                .request(new HttpCallback<BaseResponse<UserSchedulingListBean>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<UserSchedulingListBean> result) {
                        if (result.getData() != null) {
                            UserSchedulingListBean userSchedulingListBean = result.getData();
                            // The new entry is stored locally under the selected day's key with
                            // type 1, so a later delete of this day is always a single delete; its
                            // "other" holds "date start~end" text instead of a cycle id.
                            schedulingSchemeMap.put(getSchemeKey(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()), getSchemeCalendar(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), userSchedulingListBean.getShiftColor(), userSchedulingListBean.getShiftName(), String.format("%s %s~%s", userSchedulingListBean.getScheduleDate(), userSchedulingListBean.getShiftStartTime(), userSchedulingListBean.getShiftEndTime()), userSchedulingListBean, 1));
                            cvScheduling.setSchemeDate(schedulingSchemeMap);
                            // Adds one day in milliseconds to that day's local midnight;
                            // java.util.Calendar months start at 0, hence the +1. Example: day 31
                            // of a 31-day month gives day 1 of the next month.
                            long nextDate = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay())) + TimeConstants.DAY;
                            cvScheduling.scrollToCalendar(TimeUtils.getValueByCalendarField(nextDate, java.util.Calendar.YEAR), TimeUtils.getValueByCalendarField(nextDate, java.util.Calendar.MONTH) + 1, TimeUtils.getValueByCalendarField(nextDate, java.util.Calendar.DAY_OF_MONTH));

                        } else {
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
     * Holds the marks for the loaded month, keyed by getSchemeKey. Each getUserScheduling replaces
     * it as a whole, while create and single delete change one key. The delete handlers read it to
     * decide whether the selected day has an entry.
     */
    Map<String, Calendar> schedulingSchemeMap = new HashMap<>();

    /**
     * Loads one month, chosen by the year and month of calendar, and redraws the marks and
     * statistics. With isSys true the same data is also written to the system calendar.
     */
    private void getUserScheduling(Calendar calendar, boolean isSys) {
        if (SPStaticUtils.contains("token")) {

            String scheme_key = getSchemeKey(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            EasyHttp.post(this)
                    .api(new GetUserSchedulingApi().setSchedule_year(String.valueOf(calendar.getYear())).setSchedule_month(String.valueOf(calendar.getMonth())).setUser_id(user_id).setRole_type(1))
                    .request(new HttpCallback<BaseResponse<List<UserSchedulingListBean>>>(this) {

                        @Override
                        public void onSucceed(BaseResponse<List<UserSchedulingListBean>> result) {
                            if (result.getData() != null) {
                                // The map is replaced, not merged, so marks left from a previous
                                // month disappear when a new month loads.
                                schedulingSchemeMap = convert2CalenderScheme(result.getData());
                                cvScheduling.setSchemeDate(schedulingSchemeMap);

                                Statistics(result.getData());
                                if (isSys) {
                                    sys2Calendar(result.getData());
                                }
                            } else {
                                // A null list and a failed request both clear the marks and show
                                // the month with a no-data note; that month comes from
                                // selectedCalendar, not from the calendar argument.
                                if (isSys) {
                                    ToastUtils.show("没有排班信息可以同步");
                                }
                                schedulingSchemeMap.clear();
                                cvScheduling.clearSchemeDate();
                                SpanUtils.with(tvStatistics).append(String.format("%s月", selectedCalendar.getMonth())).setForegroundColor(Color.parseColor("#35B639")).append(" | 暂无排班信息").create();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            if (isSys) {
                                ToastUtils.show("没有排班信息可以同步");
                            }
                            schedulingSchemeMap.clear();
                            cvScheduling.clearSchemeDate();
                            SpanUtils.with(tvStatistics).append(String.format("%s月", selectedCalendar.getMonth())).setForegroundColor(Color.parseColor("#35B639")).append(" | 暂无排班信息").create();
                        }
                    });
        }
    }

    private void deleteScheduling(String schedule_id) {
        EasyHttp.post(this)
                .api(new DeleteSchedulingApi().setSchedule_id(schedule_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {

                        ToastUtils.show("删除成功");
                        // Only the selected day's key is removed locally, with no refetch; the
                        // calendar then moves to the next day the same way createScheduling does.
                        schedulingSchemeMap.remove(getSchemeKey(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()));
                        cvScheduling.setSchemeDate(schedulingSchemeMap);
                        long nextDate = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay())) + TimeConstants.DAY;
                        cvScheduling.scrollToCalendar(TimeUtils.getValueByCalendarField(nextDate, java.util.Calendar.YEAR), TimeUtils.getValueByCalendarField(nextDate, java.util.Calendar.MONTH) + 1, TimeUtils.getValueByCalendarField(nextDate, java.util.Calendar.DAY_OF_MONTH));

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void deleteCycleScheduling(String schedule_id) {
        // Sends the cycle id, the delete-later flag set to 1 and the selected day as padded
        // yyyy-MM-dd, so the server removes the cycle from that date forward.
        EasyHttp.post(this)
                .api(new DeleteCycleSchedulingApi().setCycle_schedule_id(schedule_id).setIs_delete_back(1).setSchedule_date(TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay())), "yyyy-MM-dd")))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {

                        ToastUtils.show("删除成功");
                        // A cycle delete can change many days, so the whole month is loaded again
                        // instead of editing single map keys.
                        getUserScheduling(selectedCalendar, false);

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Returns an empty map for a null or empty list. Otherwise it returns one entry per day, and a later
     * bean for the same day replaces an earlier one. The cycle schedule id goes into the scheme's
     * "other" and the data source into its type, and the delete handlers read both back.
     */
    private Map<String, Calendar> convert2CalenderScheme(List<UserSchedulingListBean> schedulingListBeans) {

        // Null and empty both return a new map, so callers can always assign the result to
        // schedulingSchemeMap.
        if (schedulingListBeans == null) {
            return new HashMap<>();
        }
        if (schedulingListBeans.size() == 0) {
            return new HashMap<>();
        }
        Map<String, Calendar> map = new HashMap<>();
        for (UserSchedulingListBean schedulingBean : schedulingListBeans) {

            String hex = schedulingBean.getShiftColor();
            // The scheme description is the cycle schedule id, and the scheme type is the bean's
            // data source; the type 2 check and the getOther call in the delete handlers rely on
            // both.
            map.put(getSchemeKey(schedulingBean.getScheduleYear(), schedulingBean.getScheduleMonth(), schedulingBean.getScheduleDay()), getSchemeCalendar(schedulingBean.getScheduleYear(), schedulingBean.getScheduleMonth(), schedulingBean.getScheduleDay(), hex, schedulingBean.getShiftName(), schedulingBean.getCycleScheduleId(), schedulingBean, schedulingBean.getDataSource()));
        }
        return map;
    }

    /**
     * Builds a sortable day key with month and day zero-padded to two digits: month 3, day 5 gives
     * the year followed by "0305", and month 11, day 12 gives the year followed by "1112".
     */
    private String getSchemeKey(int year, int month, int day) {
        return "" + year + (month < 10 ? "0" + month : month) + "" + (day < 10 ? "0" + day : day);
    }

    /**
     * Wraps one schedule as a calendar day with exactly one scheme: color parsed from the hex
     * string, title as the shift name, desc in other, type, and the bean as obj for later deletes.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, String colorHex, String title, String desc, UserSchedulingListBean bean, int type) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        Calendar.Scheme scheme = new Calendar.Scheme();
        scheme.setShcemeColor(ColorUtils.string2Int(colorHex));
        scheme.setScheme(title);
        scheme.setOther(desc);
        scheme.setType(type);
        scheme.setObj(bean);
        calendar.addScheme(scheme);
        return calendar;
    }

    private void sys2Calendar(List<UserSchedulingListBean> schedulingListBeans) {
        if (schedulingListBeans == null) {
            return;
        }
        if (schedulingListBeans.size() == 0) {
            return;
        }
        // A loading popup covers the work; onSuccess dismisses it on the UI thread.
        BasePopupView loadView = new XPopup.Builder(getMContext()).asLoading("同步中...").show();


        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // The count starts at the number of beans and goes down for each add or update
                // that returns 0 or 1, so the sync counts as successful only when every bean gets
                // one of those results.
                int successNum = schedulingListBeans.size();
                for (UserSchedulingListBean schedulingBean : schedulingListBeans) {
                    // Start and end times are parsed from "yyyy-MM-dd HH:mm", built from the
                    // schedule date and the shift times.
                    long start_time = TimeUtils.string2Millis(String.format("%s %s", schedulingBean.getScheduleDate(), schedulingBean.getShiftStartTime()), "yyyy-MM-dd HH:mm");
                    long end_time = TimeUtils.string2Millis(String.format("%s %s", schedulingBean.getScheduleDate(), schedulingBean.getShiftEndTime()), "yyyy-MM-dd HH:mm");

                    CalendarEvent calendarEvent = new CalendarEvent(schedulingBean.getShiftName(), String.format("%s %s ~ %s", schedulingBean.getScheduleDate(), schedulingBean.getShiftStartTime(), schedulingBean.getShiftEndTime()), start_time, end_time, -1, schedulingBean.getScheduleId(), TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s %s", schedulingBean.getScheduleDate(), schedulingBean.getShiftStartTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM"));
                    int result;
                    // Events are matched by schedule id: an existing event is updated and a new
                    // one is added, so running the sync again does not create duplicates.
                    if (CalendarProviderManager.isEventAlreadyExist(getMContext(), schedulingBean.getScheduleId())) {
                        result = CalendarProviderManager.updateCalendarEventCommonInfo(getMContext(), calendarEvent.getSchedule_id(), calendarEvent.getTitle(), calendarEvent.getDescription(), calendarEvent.getEventLocation(), calendarEvent.getStart(), TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s %s", schedulingBean.getScheduleDate(), schedulingBean.getShiftStartTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM"));
                    } else {
                        result = CalendarProviderManager.addCalendarEvent(getMContext(), calendarEvent);
                    }
                    if (result == 0 || result == 1) {
                        successNum--;
                    }


                }
                // After writing, the system events of the selected month are read back. Any event
                // whose schedule id is not in the server list is deleted, so the calendar mirrors
                // the server for that month.
                List<CalendarEvent> calendarEvents = CalendarProviderManager.queryEventByMonth(getMContext(), CalendarProviderManager.obtainCalendarAccountID(getMContext()), TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()), "yyyy-MM-dd"), "yyyy-MM"));
                if (calendarEvents != null) {
                    if (calendarEvents.size() != 0) {
                        for (CalendarEvent calendarEvent : calendarEvents) {
                            boolean isExistInCloud = false;
                            for (UserSchedulingListBean schedulingBean : schedulingListBeans) {
                                if (StringUtils.equals(schedulingBean.getScheduleId(), calendarEvent.getSchedule_id())) {
                                    isExistInCloud = true;
                                    break;
                                }
                            }
                            if (!isExistInCloud) {
                                CalendarProviderManager.deleteCalendarEvent(getMContext(), calendarEvent.getSchedule_id());
                            }

                        }
                    }

                }
                // The server is told about the sync only when every event was written with a
                // counted result; otherwise a failure toast is shown.
                if (successNum == 0) {
                    recordSysCalender();
                    ToastUtils.show("同步成功");

                } else {
                    ToastUtils.show("同步失败");
                }

                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (loadView != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadView.smartDismiss();
                        }
                    });
                }

            }
        });
    }

    private void checkSysCalender() {

        EasyHttp.post(this)
                .api(new CheckSysCalenderApi())
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // The server can refuse the sync with success false, and its message is
                        // shown as is; the confirm dialog appears only when it allows the sync.
                        if (!result.getSuccess()) {
                            ToastUtils.show(result.getMessage());

                        } else {
                            new XPopup.Builder(getMContext()).autoDismiss(true).asConfirm("提示", String.format("确定要将%s月当月排班信息同步到系统日历吗？", selectedCalendar.getMonth()),
                                    "再想想", "确定", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // The calendar permission group is requested when
                                            // missing. A denial marked "never" opens the app's
                                            // permission settings, and a plain denial shows a
                                            // toast.
                                            if (XXPermissions.isGranted(getMContext(), Permission.Group.CALENDAR)) {
                                                getUserScheduling(selectedCalendar, true);
                                            } else {
                                                XXPermissions.with(getMContext()).permission(Permission.Group.CALENDAR).request(new OnPermissionCallback() {
                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        getUserScheduling(selectedCalendar, true);
                                                    }

                                                    @Override
                                                    public void onDenied(List<String> permissions, boolean never) {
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
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });


    }

    private void recordSysCalender() {
        // Called only from sys2Calendar after a full success; its response is ignored.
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

    private void initObs() {
        // Each observer is bound to this fragment's lifecycle, so posts from other screens through
        // the shared ViewModel reach it only while it is active.
        mainViewModel.getIsUpdateShift().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                getShiftList();
            }
        });
        // Turning sound on at runtime creates the pool, and turning it off sets the field to null,
        // which the onShiftClick check relies on.
        mainViewModel.getIsPlaySound().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    soundPoolUtil = SoundPoolUtil.getInstance(getMContext());
                } else {
                    soundPoolUtil = null;
                }
            }
        });
        mainViewModel.getIsUpdateSchedule().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Reloads the month of the selected day, for example after a cycle is edited on
                // another screen.
                getUserScheduling(selectedCalendar, false);

            }
        });
        mainViewModel.getIsShowLunar().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LogUtils.e(aBoolean);
                if (!aBoolean) {
                    cvScheduling.setMonthView(MyMonthNoLunarView.class);

                } else {
                    cvScheduling.setMonthView(MyMonthView.class);

                }

            }
        });
        mainViewModel.getIsFirstDay().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LogUtils.e(aBoolean);
                if (!aBoolean) {
                    cvScheduling.setWeekStarWithSun();

                } else {
                    cvScheduling.setWeekStarWithMon();

                }

            }
        });
        mainViewModel.getIsVisitorLogin().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // After a visitor login the user id is read again from preferences and both lists
                // are loaded, since initData may have skipped them when the id was empty.
                if (aBoolean) {
                    user_id = SPStaticUtils.getString("user_id");
                    getShiftList();
                    getUserScheduling(selectedCalendar, false);
                }
            }
        });
    }

    /**
     * Writes "M月 | name(count)；…" to the statistics line, with counts grouped by shiftId. Example:
     * three entries of shift A and two of shift B give "M月 | A(3)；B(2)", in the map's iteration
     * order.
     */
    public void Statistics(List<UserSchedulingListBean> result) {
        Map<String, List<UserSchedulingListBean>> listMap = groupByMode("shiftId", result);
        // An empty list gives an empty map, which shows the same no-data text as a failed load.
        if (listMap.size() == 0) {
            SpanUtils.with(tvStatistics).append(String.format("%s月", selectedCalendar.getMonth())).setForegroundColor(Color.parseColor("#35B639")).append(" | 暂无排班信息").create();

        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (List<UserSchedulingListBean> list : listMap.values()) {
                stringBuilder.append(list.get(0).getShiftName());
                stringBuilder.append(String.format("(%s)；", list.size()));

            }
            // The substring drops the last character, the trailing "；" separator added after the
            // final group.
            SpanUtils.with(tvStatistics).append(String.format("%s月", selectedCalendar.getMonth())).setForegroundColor(Color.parseColor("#35B639")).append(" | ").append(stringBuilder.substring(0, stringBuilder.length() - 1)).create();

        }
    }

    /**
     * Groups items by the value of a declared String field named classGroup, read by reflection,
     * and keeps each group in input order.
     */
    public static <T> Map<String, List<T>> groupByMode(String classGroup, List<T> lpList) {
        Map<String, List<T>> lpMap = new HashMap<>();
        for (T lpl : lpList) {
            String mode = null;
            //根据类属性值进行分组
            try {
                // getDeclaredField looks only at the item's own class, not its superclasses. If
                // the lookup or the cast fails, the stack trace is printed and mode stays null, so
                // those items fall into a null-key group, which HashMap permits.
                Field field = lpl.getClass().getDeclaredField(classGroup);
                field.setAccessible(true);
                mode = (String) field.get(lpl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (lpMap.containsKey(mode)) {
                lpMap.get(mode).add(lpl);
            } else {
                List<T> list = new ArrayList<>();
                list.add(lpl);
                lpMap.put(mode, list);
            }
        }
        return lpMap;
    }
}
