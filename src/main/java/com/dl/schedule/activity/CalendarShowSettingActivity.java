/*
 * Lets the user toggle three calendar display switches, each backed by a boolean preference. Each
 * switch starts from its stored value. On change, it writes the new value back under the same key
 * and posts it on BusUtils with that key as the tag. Other screens listening for the tag can then
 * update without rereading preferences.
 */
package com.dl.schedule.activity;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.widget.SettingBar;
import com.dl.schedule.widget.SwitchButton;

public class CalendarShowSettingActivity extends BaseActivity {
    private SettingBar sbCalendarLunar;
    private SwitchButton swLunar;
    private SettingBar sbHoliday;
    private SwitchButton swHolidays;
    private SettingBar sbStart;
    private SwitchButton swStart;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle("日历显示设置");
        sbCalendarLunar = findViewById(R.id.sb_calendar_lunar);
        swLunar = findViewById(R.id.sw_lunar);
        sbHoliday = findViewById(R.id.sb_holiday);
        swHolidays = findViewById(R.id.sw_holidays);
        sbStart = findViewById(R.id.sb_start);
        swStart = findViewById(R.id.sw_start);
        // The defaults differ: the first-day switch starts off when its key was never saved, while
        // the lunar and holiday switches start on when their keys are missing.
        swStart.setChecked(SPStaticUtils.getBoolean("calendar_first_day",false));

        swLunar.setChecked(SPStaticUtils.getBoolean("calendar_lunar_show",true));
        swHolidays.setChecked(SPStaticUtils.getBoolean("calendar_holiday_show",true));
        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state cannot reach these handlers or post bus events.
        swStart.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // The value is saved before it is posted, so a subscriber that reads the
                // preference when the event arrives already sees the new value.
                SPStaticUtils.put("calendar_first_day",isChecked);
                BusUtils.post("calendar_first_day",isChecked);
            }
        });
        swLunar.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                SPStaticUtils.put("calendar_lunar_show",isChecked);
                BusUtils.post("calendar_lunar_show",isChecked);
            }
        });
        swHolidays.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                SPStaticUtils.put("calendar_holiday_show",isChecked);
                BusUtils.post("calendar_holiday_show",isChecked);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_show_setting;
    }
}
