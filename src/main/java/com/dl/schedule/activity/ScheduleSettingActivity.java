/*
 * Lets the user choose how the shift calendar is displayed and shows a live one-week preview of
 * the result. The settings are held in one CalendarShowConfigBean, loaded from shared preferences
 * as JSON in init(), bound to the switches and radio group in initData(), and changed by the
 * listeners that initView() installs. Listeners that affect cell content save the JSON at once and
 * redraw the preview, while the rest only change the bean or the preview. onDestroy() writes the
 * whole bean back and posts bus events, so the lifecycle order init, initView, initData, onDestroy
 * matters.
 */
package com.dl.schedule.activity;

import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.CalendarShowConfigBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.widget.MyMonthView;
import com.dl.schedule.widget.PreviewWeekView;
import com.dl.schedule.widget.SwitchButton;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.gson.factory.GsonFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleSettingActivity extends BaseActivity {
    private CalendarView cvPreview;
    private SwitchButton swShowWeekBar;
    private SwitchButton swShowOtherMonth;
    private SwitchButton swShowShiftName;
    private SwitchButton swShowStartTime;
    private SwitchButton swShowEndTime;
    private SwitchButton swShowFirstDaySunday;
    private SwitchButton swSkipHolidays;
    private SwitchButton swShowLunar;
    private RadioGroup rgShiftType;
    private AppCompatRadioButton rbShiftTypeOnlyText;
    private AppCompatRadioButton rbShiftTypeHalf;
    private AppCompatRadioButton rbShiftTypeAll;
    private SwitchButton swOpenSound;
    private SwitchButton swShowDuration;
    private SwitchButton swShowIcon;
    private SwitchButton swShowRemark;
    /**
     * Shared settings state that every listener mutates and that onDestroy serializes; it is
     * dereferenced without a null check, so a stored "calendar_show_config" value must exist and
     * parse.
     */
    private CalendarShowConfigBean configBean;
    /**
     * Holds the preview's current-week days as read in setScheme; it is not used anywhere else.
     */
    private List<Calendar> calendars;
    /**
     * Keyed by Calendar.toString() and passed to setSchemeDate; it is cleared before each refill
     * so it holds only the current week's days.
     */
    private Map<String, Calendar> previewSchemes = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_setting;
    }

    @Override
    protected void init() {
        super.init();
        // An anonymous TypeToken subclass captures the bean type for Gson; for a plain class this
        // is equivalent to passing the class itself.
        Type type = new TypeToken<CalendarShowConfigBean>() {
        }.getType();
        // Must run before initView and initData, because both read configBean.
        configBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);
    }

    @Override
    protected void initView() {
        setTitle("排班设置");
        cvPreview = (CalendarView) findViewById(R.id.cv_preview);
        swShowWeekBar = (SwitchButton) findViewById(R.id.sw_show_week_bar);
        swShowOtherMonth = (SwitchButton) findViewById(R.id.sw_show_other_month);
        swShowShiftName = (SwitchButton) findViewById(R.id.sw_show_shift_name);
        swShowStartTime = (SwitchButton) findViewById(R.id.sw_show_start_time);
        swShowEndTime = (SwitchButton) findViewById(R.id.sw_show_end_time);
        swShowFirstDaySunday = (SwitchButton) findViewById(R.id.sw_show_first_day_sunday);
        swSkipHolidays = (SwitchButton) findViewById(R.id.sw_skip_holidays);
        swShowLunar = (SwitchButton) findViewById(R.id.sw_show_lunar);
        rgShiftType = (RadioGroup) findViewById(R.id.rg_shift_type);
        rbShiftTypeOnlyText = (AppCompatRadioButton) findViewById(R.id.rb_shift_type_only_text);
        rbShiftTypeHalf = (AppCompatRadioButton) findViewById(R.id.rb_shift_type_half);
        rbShiftTypeAll = (AppCompatRadioButton) findViewById(R.id.rb_shift_type_all);
        swOpenSound = (SwitchButton) findViewById(R.id.sw_open_sound);
        swShowDuration = (SwitchButton) findViewById(R.id.sw_show_duration);
        swShowIcon = (SwitchButton) findViewById(R.id.sw_show_icon);
        swShowRemark = (SwitchButton) findViewById(R.id.sw_show_remark);
        // Radio ids map to stored codes: only text is 2, half is 1 and all is 0. initData maps
        // them back in reverse, and any code other than 0 or 1 selects only text.
        rgShiftType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_shift_type_only_text:
                        configBean.setShift_type(2);
                        break;
                    case R.id.rb_shift_type_half:
                        configBean.setShift_type(1);
                        break;
                    case R.id.rb_shift_type_all:
                        configBean.setShift_type(0);
                        break;
                }
                // The code is saved before the redraw, so the week view reads the new value.
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                // The item height is not recalculated here, because shift type is not a parameter
                // of the single-line check.
                cvPreview.updateWeekView(PreviewWeekView.class);
            }
        });
        // Start time is exclusive with icon and duration, but start and end time may both be on.
        swShowStartTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning the partner switches off keeps at most one content style (times,
                // duration or icon) active; turning this switch off leaves them unchanged.
                if (isChecked) {
                    swShowIcon.setChecked(false);
                    swShowDuration.setChecked(false);
                }
                configBean.setShow_shift_start_time(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                // The setter above must run first, because isSingleLineMode reads the bean.
                // Single-line cells get 70dp and others 84dp; at a density of 2.0 that is 140px
                // versus 168px.
                if (MyMonthView.isSingleLineMode(configBean)) {
                    //设置为单行模式
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(70));
                } else {
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(84));
                }
                cvPreview.updateWeekView(PreviewWeekView.class);
            }
        });
        swShowEndTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    swShowIcon.setChecked(false);
                    swShowDuration.setChecked(false);
                }
                configBean.setShow_shift_end_time(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                if (MyMonthView.isSingleLineMode(configBean)) {
                    //设置为单行模式
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(70));
                } else {
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(84));
                }
                cvPreview.updateWeekView(PreviewWeekView.class);
            }
        });
        // Duration is exclusive with icon and with both time switches, mirroring the clearing done
        // by the start-time, end-time and icon listeners.
        swShowDuration.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    swShowIcon.setChecked(false);
                    swShowStartTime.setChecked(false);
                    swShowEndTime.setChecked(false);
                }
                configBean.setShow_duration(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                if (MyMonthView.isSingleLineMode(configBean)) {
                    //设置为单行模式
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(70));
                } else {
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(84));
                }
                cvPreview.updateWeekView(PreviewWeekView.class);
            }
        });
        // Lunar text changes the line count, so the height is recalculated the same way as for the
        // content switches.
        swShowLunar.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configBean.setShow_lunar(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                if (MyMonthView.isSingleLineMode(configBean)) {
                    //设置为单行模式
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(70));
                } else {
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(84));
                }
                cvPreview.updateWeekView(PreviewWeekView.class);
            }
        });
        // This only changes the bean and the preview mode; it is saved to preferences when
        // onDestroy writes the bean.
        swShowOtherMonth.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configBean.setShow_other_month_day(isChecked);
                // Fix mode shows adjacent-month days, while only-current mode hides them.
                if (isChecked) {
                    cvPreview.setFixMode();
                } else {
                    cvPreview.setOnlyCurrentMode();
                }
            }
        });
        // Not saved here; the preview's first weekday changes at once and the bean is written in
        // onDestroy.
        swShowFirstDaySunday.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configBean.setShow_first_day_sunday(isChecked);
                if (isChecked) {
                    cvPreview.setWeekStarWithSun();
                } else {
                    cvPreview.setWeekStarWithMon();
                }
            }
        });
        // Sound has no preview effect, so only the bean is updated.
        swOpenSound.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configBean.setOpen_sound(isChecked);
            }
        });
        // The week bar visibility is applied to the preview immediately and saved in onDestroy.
        swShowWeekBar.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configBean.setShow_week_bar(isChecked);
                cvPreview.setHasWeekBar(isChecked);
            }
        });
        // Changes only the bean; nothing in the preview reacts to the remark flag in this code.
        swShowRemark.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configBean.setShow_remark(isChecked);
            }
        });
        // The shift name takes part in the single-line decision, so it saves and resizes like the
        // time switches.
        swShowShiftName.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configBean.setShow_shift_name(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                if (MyMonthView.isSingleLineMode(configBean)) {
                    //设置为单行模式
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(70));
                } else {
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(84));
                }
                cvPreview.updateWeekView(PreviewWeekView.class);
            }
        });
        // Changes only the bean and is saved in onDestroy; the sample scheme built in setScheme
        // does not depend on it.
        swSkipHolidays.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configBean.setSkip_holidays(isChecked);
            }
        });
        // Icon mode clears start time, end time and duration, so icons never appear together with
        // the text styles.
        swShowIcon.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    swShowStartTime.setChecked(false);
                    swShowEndTime.setChecked(false);
                    swShowDuration.setChecked(false);
                }
                configBean.setShow_icon(isChecked);
                SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
                if (MyMonthView.isSingleLineMode(configBean)) {
                    //设置为单行模式
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(70));
                } else {
                    cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(84));
                }
                cvPreview.updateWeekView(PreviewWeekView.class);
            }
        });
    }

    @Override
    protected void initData() {
        // RadioGroup.check fires the group's listener when the selection changes, so this also
        // re-saves the shift code and redraws the preview.
        if (configBean.getShift_type() == 0) {
            rgShiftType.check(R.id.rb_shift_type_all);
        } else if (configBean.getShift_type() == 1) {
            rgShiftType.check(R.id.rb_shift_type_half);
        } else {
            rgShiftType.check(R.id.rb_shift_type_only_text);
        }
        // If the initView listeners are already attached, each restore can write back to
        // configBean; for example, restoring start time as checked clears icon and duration before
        // their saved values are restored below.
        swShowStartTime.setChecked(configBean.isShow_shift_start_time());
        swShowEndTime.setChecked(configBean.isShow_shift_end_time());
        swSkipHolidays.setChecked(configBean.isSkip_holidays());
        swOpenSound.setChecked(configBean.isOpen_sound());
        swShowShiftName.setChecked(configBean.isShow_shift_name());
        swShowFirstDaySunday.setChecked(configBean.isShow_first_day_sunday());
        swShowLunar.setChecked(configBean.isShow_lunar());
        swShowOtherMonth.setChecked(configBean.isShow_other_month_day());
        swShowWeekBar.setChecked(configBean.isShow_week_bar());
        swShowIcon.setChecked(configBean.isShow_icon());
        swShowDuration.setChecked(configBean.isShow_duration());
        swShowRemark.setChecked(configBean.isShow_remark());
        // The preview is configured directly here, because switch states alone do not set the week
        // start, week bar or height.
        if (configBean.isShow_first_day_sunday()) {
            cvPreview.setWeekStarWithSun();
        } else {
            cvPreview.setWeekStarWithMon();
        }
        cvPreview.setHasWeekBar(configBean.isShow_week_bar());
        // Same 70dp/84dp rule as in the listeners, applied once to match the restored settings.
        if (MyMonthView.isSingleLineMode(configBean)) {
            //设置为单行模式
            cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(70));
        } else {
            cvPreview.setCalendarItemHeight(ConvertUtils.dp2px(84));
        }
        // The sample schemes are added last, once the week layout and item height are set.
        setScheme();
    }

    /**
     * Gives every day of the preview's current week the same sample shift, so each display option
     * shows its effect on real cell content.
     */
    private void setScheme() {
        calendars = cvPreview.getCurrentWeekCalendars();
        previewSchemes.clear();
        for (Calendar calendar : calendars) {
            Calendar.Scheme scheme = new Calendar.Scheme();
            // A fixed sample shift: one colour for all three colour fields, a name, times from
            // 08:00 to 18:00 and a duration of 8.
            scheme.setObj(new ShiftListBean("#3564D1", "#3564D1", "#3564D1",
                    "白班", "08:00", "18:00", 8f));
            calendar.addScheme(scheme);
            // Keys come from Calendar.toString(), so days that print the same share one entry.
            previewSchemes.put(calendar.toString(), calendar);
        }
        // Hands the whole map to the preview in one call after the loop.
        cvPreview.setSchemeDate(previewSchemes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This event is posted before the save below, while person_config_change is posted only
        // after the full bean is written.
        BusUtils.post("calendar_config_change");
        // This save persists switches whose listeners change only the bean, such as sound, week
        // bar, first weekday and skip holidays.
        SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(configBean));
        BusUtils.post("person_config_change");
    }
}
