/*
 * Edits calendar display settings and previews them. The settings are a CalendarShowConfigBean
 * stored as JSON under "calendar_show_config" in shared preferences. The preview uses a week
 * calendar and a member schedule list loaded from a bundled raw JSON sample. Most switch and radio
 * handlers update configBean, write it back and post "group_config_change". Because this activity
 * registers on the bus in onStart, getConfig then reloads the stored JSON and reapplies it to the
 * preview. The display switches partly exclude each other: start or end time clears icon and
 * duration, duration clears icon and both times, and icon clears all three.
 */
package com.dl.schedule.activity.group;

import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupMemberSchedulePreviewAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.CalendarShowConfigBean;
import com.dl.schedule.bean.GroupUserSchedulingListBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.widget.SwitchButton;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.gson.factory.GsonFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组排班设置
 */
public class GroupScheduleSettingActivity extends BaseActivity {
    private RecyclerView rvGroupSchedulePreview;
    private GroupMemberSchedulePreviewAdapter groupPreviewAdapter;
    /**
     * 是否展示排版班次时间
     */
    private SwitchButton swShowStartTime;
    private SwitchButton swShowEndTime;
    private SwitchButton swShowDuration;
    private RadioGroup rgShiftType;
    private AppCompatRadioButton rbShiftTypeOnlyText;
    private AppCompatRadioButton rbShiftTypeColor;
    private SwitchButton swOpenSound;
    private SwitchButton swShowFirstDaySunday;
    private SwitchButton swShowIcon;

    /**
     * Current settings. getConfig replaces this object on each "group_config_change", so a handler
     * must write it to preferences before posting, or the reload would load the older stored
     * values.
     */
    private CalendarShowConfigBean configBean;
    private CalendarView cvWeekPreview;
    private Map<String, Calendar> previewSchemes = new HashMap<>();
    private List<Calendar> calendars;

    @Override
    protected void init() {
        super.init();
        // The stored JSON is parsed once here; the listeners set up in initView and the code in
        // initData both dereference this bean.
        configBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), new TypeToken<CalendarShowConfigBean>() {
        }.getType());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_schedule_setting;
    }

    @Override
    protected void initView() {
        setTitle("排班设置");
        rvGroupSchedulePreview = findViewById(R.id.rv_group_schedule_preview);
        swShowStartTime = findViewById(R.id.sw_show_start_time);
        swShowEndTime = findViewById(R.id.sw_show_end_time);
        swShowDuration = findViewById(R.id.sw_show_duration);
        swShowFirstDaySunday = findViewById(R.id.sw_show_first_day_sunday);
        swShowIcon = findViewById(R.id.sw_show_icon);
        rgShiftType = findViewById(R.id.rg_shift_type);
        rbShiftTypeOnlyText = findViewById(R.id.rb_shift_type_only_text);
        rbShiftTypeColor = findViewById(R.id.rb_shift_type_color);
        swOpenSound = findViewById(R.id.sw_open_sound);
        cvWeekPreview = findViewById(R.id.cv_week_preview);
        rgShiftType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The colour button stores shift_type 0 and text-only stores 2. initData and
                // getConfig treat 2 as text-only and every other value as colour.
                switch (checkedId) {
                    case R.id.rb_shift_type_color:
                        configBean.setShift_type(0);
                        break;
                    case R.id.rb_shift_type_only_text:
                        configBean.setShift_type(2);
                        break;
                }
                // Saving before posting lets getConfig, which reloads from preferences, see the
                // new shift type.
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                BusUtils.post("group_config_change");
            }
        });

        swShowStartTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning start time on switches off icon and duration. Start and end time may
                // both stay on together.
                if (isChecked) {
                    swShowIcon.setChecked(false);
                    swShowDuration.setChecked(false);
                }
                configBean.setShow_shift_start_time(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                BusUtils.post("group_config_change");
            }
        });

        swShowEndTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Same exclusions as start time: end time clears icon and duration but leaves
                // start time alone.
                if (isChecked) {
                    swShowIcon.setChecked(false);
                    swShowDuration.setChecked(false);
                }
                configBean.setShow_shift_end_time(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                BusUtils.post("group_config_change");
            }
        });

        swShowDuration.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Duration excludes every other display: it clears icon, start time and end time.
                if (isChecked) {
                    swShowIcon.setChecked(false);
                    swShowStartTime.setChecked(false);
                    swShowEndTime.setChecked(false);
                }
                configBean.setShow_duration(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                BusUtils.post("group_config_change");
            }
        });

        swShowFirstDaySunday.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configBean.setShow_first_day_sunday(isChecked);
                // The preview calendar's first weekday is updated immediately here as well as
                // through getConfig.
                if (isChecked) {
                    cvWeekPreview.setWeekStarWithSun();
                } else {
                    cvWeekPreview.setWeekStarWithMon();
                }
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                BusUtils.post("group_config_change");
            }
        });

        swOpenSound.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Unlike the other handlers, this only changes configBean; it neither writes
                // preferences nor posts an event.
                configBean.setOpen_sound(isChecked);
            }
        });

        swShowIcon.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The icon excludes all three time and duration displays.
                if (isChecked) {
                    swShowStartTime.setChecked(false);
                    swShowEndTime.setChecked(false);
                    swShowDuration.setChecked(false);
                }
                configBean.setShow_icon(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                BusUtils.post("group_config_change");
            }
        });

    }

    @Override
    protected void initData() {
        // The radio group and switches are restored from the stored bean before the preview
        // adapter is configured from the same values.
        if (configBean.getShift_type() == 2) {
            rgShiftType.check(R.id.rb_shift_type_only_text);
        } else {
            rgShiftType.check(R.id.rb_shift_type_color);
        }
        swShowStartTime.setChecked(configBean.isShow_shift_start_time());
        swShowEndTime.setChecked(configBean.isShow_shift_end_time());
        swOpenSound.setChecked(configBean.isOpen_sound());
        swShowFirstDaySunday.setChecked(configBean.isShow_first_day_sunday());
        swShowIcon.setChecked(configBean.isShow_icon());
        swShowDuration.setChecked(configBean.isShow_duration());
        if (configBean.isShow_first_day_sunday()) {
            cvWeekPreview.setWeekStarWithSun();
        } else {
            cvWeekPreview.setWeekStarWithMon();
        }

        // The adapter receives the same settings as the preview: week start (Monday first when the
        // Sunday flag is off), colour mode, time type, icon and duration.
        groupPreviewAdapter = new GroupMemberSchedulePreviewAdapter(this);
        groupPreviewAdapter.setMonFirst(!configBean.isShow_first_day_sunday());// 是否周一优先
        if (configBean.getShift_type() == 2) {
            groupPreviewAdapter.setAllColor(false);
        } else {
            groupPreviewAdapter.setAllColor(true);
        }

        // 0：开始和结束时间，1：仅开始时间，2：仅结束时间，3：不显示时间
        if (configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
            // The two time flags map to the adapter's four time types. For example, start on with
            // end off gives type 1, and both off gives 3 whatever the duration and icon flags are.
            groupPreviewAdapter.setSchemeTimeType(0);
        } else if (configBean.isShow_shift_start_time() && !configBean.isShow_shift_end_time()) {
            groupPreviewAdapter.setSchemeTimeType(1);
        } else if (!configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
            groupPreviewAdapter.setSchemeTimeType(2);
        } else {
            groupPreviewAdapter.setSchemeTimeType(3);
        }
        groupPreviewAdapter.setShowIcon(configBean.isShow_icon());
        groupPreviewAdapter.setShowDuration(configBean.isShow_duration());
        rvGroupSchedulePreview.setAdapter(groupPreviewAdapter);
        rvGroupSchedulePreview.setLayoutManager(new LinearLayoutManager(this));
        // Preview rows come from the bundled raw resource, not from the server, parsed with the
        // same list response type.
        String json = ResourceUtils.readRaw2String(R.raw.group_preview_info);
        BaseListResponse<GroupUserSchedulingListBean> responseList =
                GsonFactory.getSingletonGson().fromJson(json, new TypeToken<BaseListResponse<GroupUserSchedulingListBean>>() {
                }.getType());
        // When the sample has no data, the adapter is left with no schedule rows.
        if (responseList.getData() == null || responseList.getData().size() == 0)
            return;
        groupPreviewAdapter.setSchedulingListBeans(responseList.getData());
    }

    /**
     * Bus subscriber run on the main thread; it receives posts only while registered, from onStart
     * until onDestroy. It refreshes the calendar and adapter from the stored config but does not
     * reset the switches.
     */
    @BusUtils.Bus(tag = "group_config_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void getConfig() {
        configBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"),
                new TypeToken<CalendarShowConfigBean>() {
                }.getType());
        if (configBean.isShow_first_day_sunday()) {
            cvWeekPreview.setWeekStarWithSun();
        } else {
            cvWeekPreview.setWeekStarWithMon();
        }

        groupPreviewAdapter.setMonFirst(!configBean.isShow_first_day_sunday());// 是否周一优先
        if (configBean.getShift_type() == 2) {
            groupPreviewAdapter.setAllColor(false);
        } else {
            groupPreviewAdapter.setAllColor(true);
        }

        // Same start and end mapping as in initData: both on gives 0, start only 1, end only 2,
        // neither 3.
        if (configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
            groupPreviewAdapter.setSchemeTimeType(0);
        } else if (configBean.isShow_shift_start_time() && !configBean.isShow_shift_end_time()) {
            groupPreviewAdapter.setSchemeTimeType(1);
        } else if (!configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
            groupPreviewAdapter.setSchemeTimeType(2);
        } else {
            groupPreviewAdapter.setSchemeTimeType(3);
        }
        groupPreviewAdapter.setShowIcon(configBean.isShow_icon());
        groupPreviewAdapter.setShowDuration(configBean.isShow_duration());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bean is saved once more on exit, and two events are posted so other subscribers
        // reload the calendar and group display settings.
        SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
        BusUtils.post("calendar_config_change");
        BusUtils.post("group_config_change");
        BusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here is what lets getConfig receive the handlers' "group_config_change"
        // posts; onDestroy unregisters.
        BusUtils.register(this);
    }

}
