/*
 * Shows a week-by-week preview of an AI-generated team schedule and lets the user write it into
 * the real schedule. init reads the data group and team ids from the launching intent and loads
 * the calendar display settings from preferences. initView wires the week calendar and records the
 * first day of the visible week. initData builds both adapters from those settings and then
 * requests the shift list and the preview for that week. Each week change requests a new preview.
 * The title bar's right action confirms the draft and returns to GroupMainActivity.
 */
package com.dl.schedule.activity.group;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupMemberSchedulePreviewAdapter;
import com.dl.schedule.activity.adapter.ShiftScheduleAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.CalendarShowConfigBean;
import com.dl.schedule.bean.GroupUserSchedulingListBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetGroupAISchedulePreviewApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.http.api.GroupAIScheduleConfirmApi;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GroupAISchedulePreviewActivity extends BaseActivity {
    private LinearLayout llGroup;

    private Button btnWeekPre;

    private Button btnWeekNext;

    private TextView tvDate;

    private LinearLayout llAllCheck;

    private ImageView ivAllCheck;
    private TextView tvUserCount;

    private CalendarView cvSchedulingGroup;

    private RecyclerView srvSchedulingGroup;

    private LinearLayout llShiftPreview;

    private RecyclerView rvShiftPreview;

    private ShiftScheduleAdapter shiftGroupMainPreviewAdapter;

    private BasePopupView loadView;

    private GroupMemberSchedulePreviewAdapter aiSchedulePreviewAdapter;

    /**
     * First day of the week the calendar shows. Its year, month and day are the only date values
     * sent with each preview request.
     */
    private Calendar indexCalendar;

    /**
     * Display settings parsed from the JSON string under the "calendar_show_config" preference.
     * They decide the week start, colouring, time format, icon and duration shown by the member
     * adapter.
     */
    private CalendarShowConfigBean configBean;

    /**
     * Sent as the only parameter when the draft is confirmed, and also with each preview request.
     */
    private String data_group_id;

    /**
     * Identifies the team both for the preview request and, as data_id, for the shift list
     * request.
     */
    private String team_id;


    @Override
    protected void init() {
        super.init();
        data_group_id = getIntent().getStringExtra("data_group_id");
        team_id = getIntent().getStringExtra("team_id");

        Type type = new TypeToken<CalendarShowConfigBean>() {
        }.getType();
        configBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);

    }

    private void initCalendar() {

        Type type = new TypeToken<CalendarShowConfigBean>() {
        }.getType();
        // Reloads the settings from preferences right before they are used, so the week start
        // follows the value stored at that moment.
        configBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);

        // Must run before the current week is read, so that the first element of that week matches
        // the configured start day.
        if (configBean.isShow_first_day_sunday()) {
            cvSchedulingGroup.setWeekStarWithSun();
        } else {
            cvSchedulingGroup.setWeekStarWithMon();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_ai_shcedule_preview;
    }

    @Override
    protected void initView() {
        setTitle("智能排班预览");

        llGroup = findViewById(R.id.ll_group);

        btnWeekPre = findViewById(R.id.btn_week_pre);

        tvDate = findViewById(R.id.tv_date);

        btnWeekNext = findViewById(R.id.btn_week_next);

        llAllCheck = findViewById(R.id.ll_all_check);

        ivAllCheck = findViewById(R.id.iv_all_check);
        tvUserCount = findViewById(R.id.tv_user_count);

        cvSchedulingGroup = findViewById(R.id.cv_scheduling_group);

        srvSchedulingGroup = findViewById(R.id.srv_scheduling_group);

        llShiftPreview = findViewById(R.id.ll_shift_preview);

        rvShiftPreview = findViewById(R.id.rv_shift_preview);

        // The right title action triggers saveAISchedule, which writes the previewed draft into
        // the schedule.
        getTitleBar().setRightTitle("生成到排班表");

        getTitleBar().setRightIconGravity(Gravity.LEFT);

        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAISchedule();

            }
        });


        initCalendar();

        tvDate.setText(String.format("%s年%s月", cvSchedulingGroup.getCurYear(), cvSchedulingGroup.getCurMonth()));

        cvSchedulingGroup.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Only the year and month label follows month scrolling; week changes are handled
                // separately below.
                tvDate.setText(String.format("%s年%s月", year, month));
            }
        });

        // With a Monday start, if today is Wednesday the 12th, this picks Monday the 10th as the
        // week's anchor.
        indexCalendar = cvSchedulingGroup.getCurrentWeekCalendars().get(0);

        cvSchedulingGroup.setOnWeekChangeListener(new CalendarView.OnWeekChangeListener() {
            @Override
            public void onWeekChange(List<Calendar> weekCalendars) {
                // The new week is requested first and its dates are then given to the adapter,
                // which rows are drawn against. The adapter is only created in initData, so it can
                // still be null here.
                indexCalendar = weekCalendars.get(0);
                getAISchedulePreviewScheduling(indexCalendar);
                if (aiSchedulePreviewAdapter != null)
                    aiSchedulePreviewAdapter.setCalendars(weekCalendars);
            }
        });


        btnWeekNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling the calendar fires onWeekChange, which reloads the preview; the week
                // buttons do nothing else.
                cvSchedulingGroup.scrollToNext(true);
            }
        });

        btnWeekPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cvSchedulingGroup.scrollToPre(true);
            }
        });


    }

    /**
     * Depends on configBean from init and on indexCalendar from initView; both must be set before
     * this runs.
     */
    @Override
    protected void initData() {

        shiftGroupMainPreviewAdapter = new ShiftScheduleAdapter();
        rvShiftPreview.setAdapter(shiftGroupMainPreviewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvShiftPreview.setLayoutManager(linearLayoutManager);

        aiSchedulePreviewAdapter = new GroupMemberSchedulePreviewAdapter(this);
        // Kept in step with the calendar's week start, so that column order matches the dates
        // passed to setCalendars.
        aiSchedulePreviewAdapter.setMonFirst(!configBean.isShow_first_day_sunday());

        // Shift type 2 turns off full colouring; any other value turns it on.
        if (configBean.getShift_type() == 2) {
            aiSchedulePreviewAdapter.setAllColor(false);
        } else {
            aiSchedulePreviewAdapter.setAllColor(true);
        }
        // Maps the two time flags to a code: start and end give 0, start only gives 1, end only
        // gives 2, neither gives 3.
        if (configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
            aiSchedulePreviewAdapter.setSchemeTimeType(0);
        } else if (configBean.isShow_shift_start_time() && !configBean.isShow_shift_end_time()) {
            aiSchedulePreviewAdapter.setSchemeTimeType(1);
        } else if (!configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
            aiSchedulePreviewAdapter.setSchemeTimeType(2);
        } else {
            aiSchedulePreviewAdapter.setSchemeTimeType(3);

        }

        aiSchedulePreviewAdapter.setShowIcon(configBean.isShow_icon());
        aiSchedulePreviewAdapter.setShowDuration(configBean.isShow_duration());


        srvSchedulingGroup.setAdapter(aiSchedulePreviewAdapter);
        srvSchedulingGroup.setLayoutManager(new LinearLayoutManager(this));

        getShiftList();

        // The two requests are independent, and either response may arrive first.
        getAISchedulePreviewScheduling(indexCalendar);


    }

    private void getAISchedulePreviewScheduling(Calendar calendar) {
        // The week is identified by its first day alone. For a week running from Monday the 30th
        // to Sunday the 5th, the request carries the month of the 30th and day 30, not the later
        // month.
        EasyHttp.post(this)
                .api(new GetGroupAISchedulePreviewApi()
                        .setSchedule_year(calendar.getYear())
                        .setSchedule_month(calendar.getMonth())
                        .setSchedule_weekday1(calendar.getDay())
                        .setTeam_id(team_id)
                        .setData_group_id(data_group_id)
                )
                .request(new HttpCallback<BaseResponse<List<GroupUserSchedulingListBean>>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<List<GroupUserSchedulingListBean>> result) {
                        // Null or empty data shows a toast and clears the rows, since
                        // setCalendars has already moved the adapter's dates to the new week.
                        if (result.getData() == null || result.getData().size() == 0) {
                            ToastUtils.show("未获取到排班数据");
                            aiSchedulePreviewAdapter.setSchedulingListBeans(new ArrayList<>());
                            return;
                        }

                        aiSchedulePreviewAdapter.setSchedulingListBeans(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

    }

    private void saveAISchedule() {

        // A blocking loading popup stays up until onEnd dismisses it, whether the request succeeds
        // or fails.
        loadView = new XPopup.Builder(getActivityContext())
                .asLoading()
                .show();

        EasyHttp.post(this)
                .api(new GroupAIScheduleConfirmApi()
                        .setData_group_id(data_group_id)
                )
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // Nothing happens on an unsuccessful response beyond what the base
                        // callback does, so the user stays on the preview.
                        if (result.getSuccess()) {

                            // Tells bus subscribers that the group schedule changed, then closes
                            // every activity above GroupMainActivity. It keeps GroupMainActivity
                            // itself and plays the exit animation.
                            BusUtils.post("group_cycle_change");
                            ActivityUtils.finishToActivity(GroupMainActivity.class, false, true);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Dismissing here, not in onSucceed, makes sure the popup also closes
                        // after a failure.
                        super.onEnd(call);
                        if (loadView != null) {
                            loadView.dismiss();
                        }
                    }
                });

    }

    private void getShiftList() {
        // Loads the team's shifts for the horizontal legend above the member rows.
        EasyHttp.post(this)
                .api(new GetShiftListApi()
                        .setData_id(team_id)
                        .setRole_type(2)
                )
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        // A null list leaves the legend as it was instead of clearing it.
                        if (result.getData() != null)
                            shiftGroupMainPreviewAdapter.setShiftListBeans(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

    }
}
