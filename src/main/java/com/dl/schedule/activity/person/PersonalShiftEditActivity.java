/*
 * Lets the user edit an existing personal shift passed in through the intent, covering its name,
 * one to three time segments, color and icon, and shows a live one-week calendar preview. Every
 * edit writes straight into the shared shiftListBean and then calls setScheme, which puts that
 * bean on each day of the preview week. The time segments sit in one list that the time adapter,
 * the pickers and the save check all share. Saving checks the name and that every segment has both
 * times, posts the update, broadcasts "personal_shift_change" on success and closes. Bus events
 * are registered in onStart and unregistered in onDestroy.
 */
package com.dl.schedule.activity.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.ScheduleSettingActivity;
import com.dl.schedule.activity.adapter.ShiftColorAdapter;
import com.dl.schedule.activity.adapter.ShiftIconAdapter;
import com.dl.schedule.activity.adapter.ShiftTimeAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.ShiftIconBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.ShiftTimeItemBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetShiftIconListApi;
import com.dl.schedule.http.api.UpdateShiftApiV2;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.ColorPickerDialog;
import com.dl.schedule.widget.DrawableTextView;
import com.dl.schedule.widget.MultiTimeEntity;
import com.dl.schedule.widget.MultiTimePicker;
import com.dl.schedule.widget.MultiTimeWheelLayout;
import com.dl.schedule.widget.OnMultiTimeSelectedListener;
import com.dl.schedule.widget.PreviewWeekView;
import com.dl.schedule.widget.SwitchButton;
import com.github.gzuliyujiang.dialog.DialogConfig;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * description 编辑班次
 */
public class PersonalShiftEditActivity extends BaseActivity {

    // 预览
    private CalendarView cvPreview;
    /**
     * Preview schemes keyed by each day's Calendar.toString(); cleared and refilled on every
     * setScheme call so only the current state is shown.
     */
    private Map<String, Calendar> previewSchemes = new HashMap<>();
    /**
     * Days of the week currently shown by cvPreview, read once in initData; setScheme iterates
     * over these, so it must be assigned before any edit triggers a preview refresh.
     */
    private List<Calendar> calendars;
    // 班次名称
    private ClearEditText edShiftName;
    // 文字发提示
    private AutofitTextView tvTimeTips;
    // 分时间段
    private SwitchButton swShiftMultiTime;
    // 班次列表
    private RecyclerView rvShiftTime;
    /**
     * Renders shiftTimeItemBeans; the pickers read and write segments through its getter, so it
     * must hold the same list instance as the field.
     */
    private ShiftTimeAdapter shiftTimeAdapter;
    // 颜色列表
    private RecyclerView rvShiftColor;
    /**
     * Its items are the server icon list plus one trailing entry with color_type 1 that opens the
     * custom color picker.
     */
    private ShiftColorAdapter shiftColorAdapter;
    // 图标列表
    private RecyclerView rvShiftIcon;
    private ShiftIconAdapter shiftIconAdapter;

    // 转到设置
    private DrawableTextView tvGoChange;

    // 需要操作的班次
    private ShiftListBean shiftListBean;

    /**
     * Time segments being edited, between one and three items. When the shift already has times
     * this is the very list returned by shiftListBean.getTimes(), so edits here also change the
     * bean's own list.
     */
    private List<ShiftTimeItemBean> shiftTimeItemBeans;

    /**
     * Reads the Serializable "shift" extra and builds the segment list. A shift with no times
     * list, or an empty one, gets a single segment built from its legacy start and end time.
     */
    @Override
    protected void init() {
        super.init();
        shiftListBean = (ShiftListBean) getIntent().getExtras().getSerializable("shift");
        // Both a null list and an empty list fall through to the single-segment fallback.
        if (shiftListBean.getTimes() != null
                && shiftListBean.getTimes().size() != 0) {

            shiftTimeItemBeans = shiftListBean.getTimes();
        } else {
            shiftTimeItemBeans = new ArrayList<>();
            shiftTimeItemBeans.add(new ShiftTimeItemBean(shiftListBean.getStartTime(), shiftListBean.getEndTime()));
        }
        if (shiftListBean == null) {
            ToastUtils.show("获取班次信息失败，请重试或联系客服");
            finish();
        }
    }


    /**
     * Layout holding the name field, segment list, color and icon grids and the preview calendar.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_shift_edit_v2;
    }

    /**
     * Finds the views and wires the save button, the name watcher, the multi-segment switch and
     * the link to the schedule settings screen.
     */
    @Override
    protected void initView() {
        setTitle("编辑班次");
        edShiftName = findViewById(R.id.ed_shift_name);
        tvTimeTips = findViewById(R.id.tv_time_tips);
        swShiftMultiTime = findViewById(R.id.sw_shift_multi_time);
        rvShiftTime = findViewById(R.id.rv_shift_time);
        rvShiftColor = findViewById(R.id.rv_shift_color);
        cvPreview = findViewById(R.id.cv_preview);
        rvShiftIcon = findViewById(R.id.rv_shift_icon);
        getTitleBar().setRightTitle("保存");
        getTitleBar().setRightIconGravity(Gravity.LEFT);
        // Save reads only the state already written into shiftListBean and shiftTimeItemBeans; it
        // does not read the views again.
        getTitleBar().getRightView().setOnClickListener(view -> {
            updateShift();
        });
        edShiftName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes the name into the bean on every keystroke so the preview and updateShift
                // see the latest text without a separate read.
                shiftListBean.setShiftName(s.toString());
                setScheme();
            }
        });
        // Turning the switch on with one segment adds an empty second one. Turning it off keeps
        // only the first segment. With three items, index 1 is removed twice, because the second
        // remove shifts the former third item into index 1.
        swShiftMultiTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The listener does nothing until initData has created the adapter.
                if (shiftTimeAdapter != null) {
                    if (isChecked) {
                        if (shiftTimeItemBeans.size() == 1) {
                            shiftTimeItemBeans.add(new ShiftTimeItemBean());
                        }
                    } else {
                        if (shiftTimeItemBeans.size() == 2) {
                            shiftTimeItemBeans.remove(1);
                        } else if (shiftTimeItemBeans.size() == 3) {
                            shiftTimeItemBeans.remove(1);
                            shiftTimeItemBeans.remove(1);
                        }
                    }
                    shiftTimeAdapter.setMulti(isChecked);

                }
            }
        });
        // Opens the schedule settings screen; a config change there comes back through the
        // "person_config_change" bus event handled by getConfig.
        tvGoChange = findViewById(R.id.tv_go_change);
        tvGoChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(ScheduleSettingActivity.class);
            }
        });
    }

    /**
     * Uses views found in initView, so it needs initView to have run. Adapters are created before
     * the name text and switch state are set, because those setters can fire listeners that call
     * setScheme or touch shiftTimeAdapter.
     */
    @Override
    protected void initData() {
        calendars = cvPreview.getCurrentWeekCalendars();

        shiftIconAdapter = new ShiftIconAdapter();
        rvShiftIcon.setAdapter(shiftIconAdapter);
        // Seven columns, one per grid row of icons; the color grid below uses the same width.
        rvShiftIcon.setLayoutManager(new GridLayoutManager(this, 7));
        shiftIconAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                shiftIconAdapter.setSelectedPos(position);
                // Reads the icon code by position from the adapter's current list, so it only
                // works after getShiftIcon has filled that list.
                shiftListBean.setIconCode(shiftIconAdapter.getShiftIconBeans().get(position).getIcon_code());
                setScheme();
            }
        });
        shiftColorAdapter = new ShiftColorAdapter();
        rvShiftColor.setAdapter(shiftColorAdapter);
        rvShiftColor.setLayoutManager(new GridLayoutManager(this, 7));
        shiftColorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                shiftColorAdapter.setSelectedPos(position);
                // A color_type of 1 marks the trailing custom entry added in getShiftIcon. It
                // opens a color picker seeded with the current color, and the color is only stored
                // when the user confirms in that dialog.
                if (shiftColorAdapter.getShiftIconBeans().get(position).getColor_type() == 1) {
                    new XPopup.Builder(getActivityContext())
                            .asCustom(new ColorPickerDialog(getActivityContext(), new ColorPickerDialog.OnColorSelectListener() {
                                @Override
                                public void OnColorSelect(String color) {
                                    shiftListBean.setColor(color);
                                    setScheme();
                                }
                            }, shiftListBean.getColor()))
                            .show();
                } else {
                    shiftListBean.setColor(shiftColorAdapter.getShiftIconBeans().get(position).getColor());
                    setScheme();
                }
            }
        });

        shiftTimeAdapter = new ShiftTimeAdapter(shiftTimeItemBeans);
        rvShiftTime.setAdapter(shiftTimeAdapter);
        rvShiftTime.setLayoutManager(new LinearLayoutManager(this));
        shiftTimeAdapter.setOnTimeClickListener(new ShiftTimeAdapter.OnTimeClickListener() {
            @Override
            public void OnStartClick(View view, int position) {
                showStartPicker(position);
            }

            @Override
            public void OnEndClick(View view, int position) {
                showEndPicker(position);
            }

            @Override
            public void OnAddClick(View view, int position) {
                // Caps the list at three segments; a new segment starts empty and is appended at
                // the end.
                if (shiftTimeItemBeans.size() >= 3) {
                    ToastUtils.show("班次时段最多为 3 个");
                } else {
                    shiftTimeItemBeans.add(new ShiftTimeItemBean());
                    shiftTimeAdapter.notifyItemInserted(shiftTimeItemBeans.size() - 1);
                }

            }

            @Override
            public void OnRemoveClick(View view, int position) {
                // Keeps at least one segment, so canTime and getMinMaxTime never see an empty list
                // from this path.
                if (shiftTimeItemBeans.size() <= 1) {
                    ToastUtils.show("班次时段最少为 1 个");
                } else {
                    shiftTimeItemBeans.remove(position);
                    shiftTimeAdapter.notifyItemRemoved(position);

                }
            }
        });

        // Loads icons and colors asynchronously; their selection is restored in the callback,
        // after the rest of initData has finished.
        getShiftIcon();
        // Setting the text fires afterTextChanged, which writes the same name back and draws the
        // first preview.
        edShiftName.setText(shiftListBean.getShiftName());
        // Multi-segment mode is on only when the shift came with more than one segment; the
        // single-segment fallback from init counts as off.
        if (shiftListBean.getTimes() != null && shiftListBean.getTimes().size() > 1) {
            swShiftMultiTime.setChecked(true);
            shiftTimeAdapter.setMulti(true);
        } else {
            swShiftMultiTime.setChecked(false);
            shiftTimeAdapter.setMulti(false);
        }
        shiftTimeAdapter.setShiftTimeItemBeans(shiftTimeItemBeans);
    }


    /**
     * Opens an hour/minute wheel with a today/next-day choice for the start of segment position,
     * pre-filled from its current start time. On confirm it stores the time and day type, then
     * refreshes the row, the bean's min/max times and the preview.
     */
    public void showStartPicker(int position) {
        DialogConfig.setDialogStyle(0);
        ShiftTimeItemBean bean = shiftTimeAdapter.getShiftTimeItemBeans().get(position);

        MultiTimePicker picker = new MultiTimePicker(this);
        picker.setBodyWidth(240);
        MultiTimeWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setTimeLabel("时", "分", "秒");
        wheelLayout.setTimeStep(1, 1, 1);
        if (!StringUtils.isEmpty(bean.getStart_time())) {
            int hour = 0, minute = 0;
            try {
                // Removes every run of CJK Unified Ideographs and splits on the colon, so "08:30"
                // gives hour 8 and minute 30. A non-numeric part resets the default to 0:00.
                hour = Integer.parseInt(bean.getStart_time().replaceAll("[\u4e00-\u9fa5]+", "").split(":")[0]);
                minute = Integer.parseInt(bean.getStart_time().replaceAll("[\u4e00-\u9fa5]+", "").split(":")[1]);
            } catch (NumberFormatException e) {
                hour = 0;
                minute = 0;
            }
            // 日类型 0 表示当日
            wheelLayout.setDefaultValue(MultiTimeEntity.target(bean.getStart_day_type() == 0, hour, minute, 0));
        }
        picker.setOnMultiTimeSelectedListener(new OnMultiTimeSelectedListener() {
            @Override
            public void onTimeSelected(boolean isToday, int hour, int minute, int second) {
                shiftTimeAdapter.getShiftTimeItemBeans()
                        .get(position)
                        .setStart_time(String.format("%tR", TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                shiftTimeAdapter.getShiftTimeItemBeans()
                        .get(position).setStart_day_type(isToday ? 0 : 1);
                shiftTimeAdapter.notifyItemChanged(position);
                // The min/max times are recomputed from the field list, which is the same list the
                // adapter holds.
                getMinMaxTime(shiftTimeItemBeans);
                setScheme();
            }
        });
        picker.show();
    }

    /**
     * Mirror of showStartPicker for the end of segment position, using the end time and end day
     * type.
     */
    public void showEndPicker(int position) {
        DialogConfig.setDialogStyle(0);
        ShiftTimeItemBean bean = shiftTimeAdapter.getShiftTimeItemBeans().get(position);

        MultiTimePicker picker = new MultiTimePicker(this);
        picker.setBodyWidth(240);
        MultiTimeWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setTimeLabel("时", "分", "秒");
        wheelLayout.setTimeStep(1, 1, 1);
        if (!StringUtils.isEmpty(bean.getEnd_time())) {
            int hour = 0, minute = 0;
            try {
                hour = Integer.parseInt(bean.getEnd_time().replaceAll("[\u4e00-\u9fa5]+", "").split(":")[0]);
                minute = Integer.parseInt(bean.getEnd_time().replaceAll("[\u4e00-\u9fa5]+", "").split(":")[1]);
            } catch (NumberFormatException e) {
                hour = 0;
                minute = 0;
            }
            // 日类型 0 表示当日, so an end day type of 0 pre-selects the same-day option.
            wheelLayout.setDefaultValue(MultiTimeEntity.target(bean.getEnd_day_type() == 0, hour, minute, 0));
        }
        picker.setOnMultiTimeSelectedListener(new OnMultiTimeSelectedListener() {
            @Override
            public void onTimeSelected(boolean isToday, int hour, int minute, int second) {
                shiftTimeAdapter.getShiftTimeItemBeans()
                        .get(position)
                        .setEnd_time(String.format("%tR", TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                shiftTimeAdapter.getShiftTimeItemBeans()
                        .get(position).setEnd_day_type(isToday ? 0 : 1);
                shiftTimeAdapter.notifyItemChanged(position);
                getMinMaxTime(shiftTimeItemBeans);
                setScheme();
            }
        });
        picker.show();
    }

    /**
     * Gives every day of the preview week one scheme whose object is the shared shiftListBean.
     * Replacing each day's scheme list first keeps repeated calls from stacking schemes on a day.
     */
    private void setScheme() {
        previewSchemes.clear();
        //设置假数据
        for (Calendar calendar : calendars) {
            Calendar.Scheme bean = new Calendar.Scheme();
            bean.setObj(shiftListBean);
            calendar.setSchemes(new ArrayList<>());
            calendar.addScheme(bean);
            previewSchemes.put(calendar.toString(), calendar);
        }
        cvPreview.setSchemeDate(previewSchemes);
    }

    /**
     * Fetches the icon list. On success it fills the icon grid and a color grid built from the
     * same entries plus one custom entry, then restores the saved icon and color selection. A
     * response with null data leaves both grids empty.
     */
    public void getShiftIcon() {
        EasyHttp.get(this)
                .api(new GetShiftIconListApi())
                .request(new HttpCallback<BaseResponse<List<ShiftIconBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftIconBean>> result) {
                        if (result.getData() != null) {
                            shiftIconAdapter.setShiftIconBeans(result.getData());
                            // A copy, so appending the custom entry does not change the list held
                            // by the icon adapter.
                            List<ShiftIconBean> shiftIconBeans = new ArrayList<>(result.getData());
                            ShiftIconBean customColor = new ShiftIconBean();
                            customColor.setColor_type(1);
                            shiftIconBeans.add(customColor);
                            shiftColorAdapter.setShiftIconBeans(shiftIconBeans);
                            for (ShiftIconBean icon : result.getData()) {
                                // Selects the first icon whose code matches; if none matches, the
                                // icon selection stays as the adapter left it.
                                if (icon.getIcon_code() == shiftListBean.getIconCode()) {
                                    shiftIconAdapter.setSelectedPos(result.getData().indexOf(icon));
                                    break;
                                }
                            }

                            // Each non-matching entry checked before a match moves the selection
                            // to the custom entry, and the first match then overrides it and
                            // stops. A color that matches no preset, such as one from the custom
                            // picker, ends on the custom entry.
                            for (ShiftIconBean icon : result.getData()) {
                                if (icon.getColor() != null && icon.getColor().equals(shiftListBean.getColor())) {
                                    shiftColorAdapter.setSelectedPos(result.getData().indexOf(icon));
                                    break;
                                } else {
                                    shiftColorAdapter.setSelectedPos(shiftIconBeans.size() - 1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    // 更新班次
    private void updateShift() {
        if (StringUtils.isEmpty(shiftListBean.getShiftName())) {
            ToastUtils.show("请输入班次名称");
            return;
        }
        if (!canTime(shiftTimeItemBeans)) {
            ToastUtils.show("请设置班次起始时间");
            return;
        }
        EasyHttp.post(this)
                .api(new UpdateShiftApiV2()
                        .setData_id(shiftListBean.getDataId())
                        .setRole_type(shiftListBean.getRoleType())
                        .setShift_name(shiftListBean.getShiftName())
                        .setIcon_code(shiftListBean.getIconCode())
                        .setIcon_color(shiftListBean.getColor())
                        .setTimes(shiftTimeItemBeans)
                        .setShift_id(shiftListBean.getShiftId())
                )
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // Other screens subscribed to this tag can reload their shift data after
                        // the edit.
                        BusUtils.post("personal_shift_change");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }


    /**
     * Sets the bean's min time to the first segment's start and its max time to the last segment's
     * end, using an empty string for a missing value. It takes list order, not the earliest and
     * latest clock times: for segments 08:00-12:00 and 14:00-18:00 the result is 08:00 and 18:00.
     */
    private void getMinMaxTime(List<ShiftTimeItemBean> shiftTimeItemBeans) {
        if (shiftTimeItemBeans != null && shiftTimeItemBeans.size() != 0) {
            String min = "";
            String max = "";

            if (!StringUtils.isEmpty(shiftTimeItemBeans.get(0).getStart_time())) {

                min = shiftTimeItemBeans.get(0).getStart_time();
            }
            if (!StringUtils.isEmpty(shiftTimeItemBeans.get(shiftTimeItemBeans.size() - 1).getEnd_time())) {
                max = shiftTimeItemBeans.get(shiftTimeItemBeans.size() - 1).getEnd_time();

            }
            shiftListBean.setShiftMinTime(min);
            shiftListBean.setShiftMaxTime(max);
        }
    }

    /**
     * Returns true only for a non-empty list in which every segment has both a start and an end
     * time; a null or empty list returns false.
     */
    public boolean canTime(List<ShiftTimeItemBean> shiftTimeItemBeans) {
        if (shiftTimeItemBeans != null && shiftTimeItemBeans.size() != 0) {
            for (ShiftTimeItemBean time : shiftTimeItemBeans) {
                if (StringUtils.isEmpty(time.getStart_time()) || StringUtils.isEmpty(time.getEnd_time())) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on the main thread when the schedule configuration changes and rebuilds the preview
     * week view so it picks up the new settings.
     */
    @BusUtils.Bus(tag = "person_config_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void getConfig() {
        cvPreview.updateWeekView(PreviewWeekView.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart so the bus holds no reference to this activity
        // after it is destroyed.
        BusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for bus events on each start; getConfig only receives "person_config_change"
        // while registered.
        BusUtils.register(this);
    }
}
