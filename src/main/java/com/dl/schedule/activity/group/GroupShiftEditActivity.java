/*
 * Lets the user edit one group shift that arrives as a serialized ShiftListBean: its name, one to
 * three time ranges, an icon and a color, with a week calendar preview that redraws after each
 * change. init unpacks the shift and builds the working list of time rows, initView binds widgets
 * and listeners, and initData builds the three adapters, loads icons and colors from the server
 * and fills the form. Every editor writes into the same shiftListBean and calls setScheme, which
 * pins that bean onto every day of the preview week. Saving posts the bean's fields plus the time
 * rows, then broadcasts "group_shift_change" on BusUtils and closes.
 */
package com.dl.schedule.activity.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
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
import com.dl.schedule.widget.GroupPreviewWeekView;
import com.dl.schedule.widget.MultiTimeEntity;
import com.dl.schedule.widget.MultiTimePicker;
import com.dl.schedule.widget.MultiTimeWheelLayout;
import com.dl.schedule.widget.OnMultiTimeSelectedListener;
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

public class GroupShiftEditActivity extends BaseActivity {
    private ClearEditText edShiftName;
    private AutofitTextView tvTimeTips;
    private SwitchButton swShiftMultiTime;
    private RecyclerView rvShiftTime;
    private RecyclerView rvShiftColor;
    private ShiftTimeAdapter shiftTimeAdapter;
    private ShiftColorAdapter shiftColorAdapter;
    private ShiftIconAdapter shiftIconAdapter;
    private CalendarView cvPreview;
    /**
     * Days of the preview's current week, read once in initData; setScheme walks this list, so it
     * must be assigned before any listener can fire.
     */
    private List<Calendar> calendars;
    /**
     * Reused map from calendar string key to Calendar, cleared and refilled on every setScheme
     * call.
     */
    private Map<String, Calendar> previewSchemes = new HashMap<>();
    /**
     * Working copy of the shift being edited; every editor mutates it in place and updateShift
     * sends its fields.
     */
    private ShiftListBean shiftListBean;
    private RecyclerView rvShiftIcon;
    private DrawableTextView tvGoChange;
    /**
     * Time rows shown by shiftTimeAdapter; the add, remove and switch handlers edit this list
     * directly and then tell the adapter.
     */
    private List<ShiftTimeItemBean> shiftTimeItemBeans;

    @Override
    protected void init() {
        super.init();
        // The launcher must put the shift under the "shift" extra.
        shiftListBean = (ShiftListBean) getIntent().getExtras().getSerializable("shift");
        // A shift with no time rows gets one row built from its single start and end time, so the
        // editor always starts with at least one row.
        if (shiftListBean.getTimes() == null || shiftListBean.getTimes().size() == 0) {
            shiftTimeItemBeans = new ArrayList<>();
            shiftTimeItemBeans.add(new ShiftTimeItemBean(shiftListBean.getStartTime(), shiftListBean.getEndTime()));
        } else {
            shiftTimeItemBeans = shiftListBean.getTimes();
        }
        if (shiftListBean == null) {
            ToastUtils.show("获取班次信息失败，请重试或联系客服");
            finish();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shift_edit_v2;
    }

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
        tvGoChange = findViewById(R.id.tv_go_change);
        getTitleBar().setRightTitle("保存");
        getTitleBar().setRightIconGravity(3);
        getTitleBar().getRightView().setOnClickListener(v -> updateShift());
        // Every keystroke copies the name into the bean and redraws the preview, so it shows the
        // name as typed.
        edShiftName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                shiftListBean.setShiftName(editable.toString());
                setScheme();
            }
        });
        // Turning multi-time on adds one blank row if only one exists; turning it off drops every
        // row after the first, e.g. three rows become just the first row. The adapter is then
        // switched to the matching mode.
        swShiftMultiTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The guard skips the event if it fires before initData has created the adapter.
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
        // Opens the group schedule settings screen; a later "group_config_change" event is handled
        // by getConfig.
        tvGoChange.setOnClickListener(v -> {
            ActivityUtils.startActivity(GroupScheduleSettingActivity.class);
        });
    }

    @Override
    protected void initData() {
        calendars = cvPreview.getCurrentWeekCalendars();

        shiftIconAdapter = new ShiftIconAdapter();
        rvShiftIcon.setAdapter(shiftIconAdapter);
        // Icons are laid out seven to a row.
        rvShiftIcon.setLayoutManager(new GridLayoutManager(this, 7));
        // Picking an icon highlights it, stores its code in the bean and redraws the preview.
        shiftIconAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                shiftIconAdapter.setSelectedPos(position);
                shiftListBean.setIconCode(shiftIconAdapter.getShiftIconBeans().get(position).getIcon_code());
                setScheme();
            }
        });


        shiftColorAdapter = new ShiftColorAdapter();
        rvShiftColor.setAdapter(shiftColorAdapter);
        rvShiftColor.setLayoutManager(new GridLayoutManager(this, 7));
        // The color grid's last entry has color_type 1 (added in getShiftIcon); tapping it opens a
        // color picker dialog seeded with the current color, and the color is only stored when the
        // dialog reports a choice. Any other entry stores its preset color at once.
        shiftColorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                shiftColorAdapter.setSelectedPos(position);
                if (shiftColorAdapter.getShiftIconBeans().get(position).getColor_type() == 1) {
                    new XPopup.Builder(getActivityContext()).asCustom(new ColorPickerDialog(getActivityContext(), new ColorPickerDialog.OnColorSelectListener() {
                        @Override
                        public void OnColorSelect(String selectColor) {
                            shiftListBean.setColor(selectColor);
                            setScheme();
                        }
                    }, shiftListBean.getColor())).show();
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
                // Rows are capped at three; a fourth add only shows a toast.
                if (shiftTimeItemBeans.size() >= 3) {
                    ToastUtils.show("班次时段最多为 3 个");
                } else {
                    shiftTimeItemBeans.add(new ShiftTimeItemBean());
                    shiftTimeAdapter.notifyItemInserted(shiftTimeItemBeans.size() - 1);
                }

            }

            @Override
            public void OnRemoveClick(View view, int position) {
                // At least one row must remain, so removing the last one only shows a toast.
                if (shiftTimeItemBeans.size() <= 1) {
                    ToastUtils.show("班次时段最少为 1 个");
                } else {
                    shiftTimeItemBeans.remove(position);
                    shiftTimeAdapter.notifyItemRemoved(position);
                }
            }
        });

        // Icons and colors load asynchronously; their selection is restored in the callback, not
        // here.
        getShiftIcon();
        edShiftName.setText(shiftListBean.getShiftName());
        // Multi-time mode starts on only when the shift came with more than one row; the switch
        // listener's row-count rules then keep the list and the switch in step.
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
     * 开始时间选择器
     */
    public void showStartPicker(int position) {
        DialogConfig.setDialogStyle(0);
        ShiftTimeItemBean shiftTimeItemBean = shiftTimeAdapter.getShiftTimeItemBeans().get(position);
        MultiTimePicker picker = new MultiTimePicker(this);
        picker.setBodyWidth(240);
        MultiTimeWheelLayout layout = picker.getWheelLayout();
        layout.setTimeLabel("时", "分", "秒");
        layout.setTimeStep(1, 1, 1);
        // A row with no start time opens the picker at its default position; otherwise the stored
        // text is parsed back into the wheels.
        if (!StringUtils.isEmpty(shiftTimeItemBean.getStart_time())) {
            int hour = 0;
            int minute = 0;
            try {
                hour = Integer.parseInt(shiftTimeItemBean.getStart_time().replaceAll("[\u4E00-\u9FA5]+", "").split(":")[0]);
                minute = Integer.parseInt(shiftTimeItemBean.getStart_time().replaceAll("[\u4E00-\u9FA5]+", "").split(":")[1]);
            } catch (NumberFormatException e) {
                hour = 0;
            }
            // The wheel's today flag is true only for start_day_type 0.
            layout.setDefaultValue(MultiTimeEntity.target((shiftTimeItemBean.getStart_day_type() == 0), hour, minute, 0));
        }
        picker.setOnMultiTimeSelectedListener(new OnMultiTimeSelectedListener() {
            @Override
            public void onTimeSelected(boolean today, int hour, int minute, int second) {
                // Hour and minute are joined unpadded, parsed as HH:mm and reformatted with %tR,
                // giving a zero-padded 24-hour string: hour 7, minute 5 gives "7:5", then "07:05".
                // The today flag is stored back as day type 0, otherwise 1.
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setStart_time(String.format("%tR", TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setStart_day_type(today ? 0 : 1);
                shiftTimeAdapter.notifyItemChanged(position);
                // The overall span is refreshed before the preview redraws, so the preview sees
                // the new min and max times.
                getMinMaxTime(shiftTimeItemBeans);
                setScheme();
            }
        });
        picker.show();
    }

    /**
     * 结束时间选择器
     */
    public void showEndPicker(int position) {
        DialogConfig.setDialogStyle(0);
        ShiftTimeItemBean shiftTimeItemBean = shiftTimeAdapter.getShiftTimeItemBeans().get(position);
        MultiTimePicker picker = new MultiTimePicker(this);
        picker.setBodyWidth(240);
        MultiTimeWheelLayout layout = picker.getWheelLayout();
        layout.setTimeLabel("时", "分", "秒");
        layout.setTimeStep(1, 1, 1);
        // Same parsing as the start picker, applied to the end time and end day type.
        if (!StringUtils.isEmpty(shiftTimeItemBean.getEnd_time())) {
            int hour = 0;
            int minute = 0;
            try {
                hour = Integer.parseInt(shiftTimeItemBean.getEnd_time().replaceAll("[\u4E00-\u9FA5]+", "").split(":")[0]);
                minute = Integer.parseInt(shiftTimeItemBean.getEnd_time().replaceAll("[\u4E00-\u9FA5]+", "").split(":")[1]);
            } catch (NumberFormatException e) {
                hour = 0;
            }
            layout.setDefaultValue(MultiTimeEntity.target((shiftTimeItemBean.getEnd_day_type() == 0), hour, minute, 0));
        }
        picker.setOnMultiTimeSelectedListener(new OnMultiTimeSelectedListener() {
            @Override
            public void onTimeSelected(boolean today, int hour, int minute, int second) {
                // Same formatting as the start picker: hour 18, minute 0 is stored as "18:00",
                // with day type 0 for today and 1 otherwise.
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setEnd_time(String.format("%tR", TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setEnd_day_type(today ? 0 : 1);
                shiftTimeAdapter.notifyItemChanged(position);
                getMinMaxTime(shiftTimeItemBeans);
                setScheme();
            }
        });
        picker.show();
    }


    /**
     * Gives every day of the preview week exactly one scheme, whose object is the shared
     * shiftListBean; old schemes are removed first so repeated edits never stack. Since the bean
     * itself is attached, the week view draws its current name, icon and color.
     */
    private void setScheme() {
        previewSchemes.clear();
        for (Calendar calendar : calendars) {
            Calendar.Scheme scheme = new Calendar.Scheme();
            scheme.setObj(shiftListBean);
            calendar.setSchemes(null);
            calendar.addScheme(scheme);
            previewSchemes.put(calendar.toString(), calendar);
        }
        cvPreview.setSchemeDate(previewSchemes);
    }

    /**
     * Fetches the icon list, which also supplies the preset colors, and fills both grids. The
     * color grid gets a copy of the list plus one trailing custom entry, so the icon list stays
     * free of that entry.
     */
    public void getShiftIcon() {
        EasyHttp.get(this)
                .api(new GetShiftIconListApi())
                .request(new HttpCallback<BaseResponse<List<ShiftIconBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftIconBean>> result) {
                        if (result.getData() != null) {
                            shiftIconAdapter.setShiftIconBeans(result.getData());
                            List<ShiftIconBean> temp = new ArrayList<>(result.getData());
                            // trailing entry opens the custom color picker
                            ShiftIconBean customBean = new ShiftIconBean();
                            customBean.setColor_type(1);
                            temp.add(customBean);
                            shiftColorAdapter.setShiftIconBeans(temp);
                            // Highlights the first icon whose code matches the shift's; if none
                            // matches, the selection is left unchanged.
                            for (ShiftIconBean iconBean : result.getData()) {
                                if (iconBean.getIcon_code() == shiftListBean.getIconCode()) {
                                    shiftIconAdapter.setSelectedPos(result.getData().indexOf(iconBean));
                                    break;
                                }
                            }
                            // Ends with the first preset whose color equals the shift's, or with
                            // the trailing custom entry if no preset matches, since each
                            // non-matching pass selects it until a match breaks the loop. With an
                            // empty list the loop never runs and no color is selected.
                            for (ShiftIconBean colorBean : result.getData()) {
                                if (colorBean.getColor() != null && colorBean.getColor().equals(shiftListBean.getColor())) {
                                    shiftColorAdapter.setSelectedPos(result.getData().indexOf(colorBean));
                                    break;
                                } else {
                                    shiftColorAdapter.setSelectedPos(temp.size() - 1);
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

    /**
     * Checks the name first, then the time rows, and only sends the request when both pass;
     * nothing is sent while a toast is shown.
     */
    private void updateShift() {
        if (StringUtils.isEmpty(shiftListBean.getShiftName())) {
            ToastUtils.show("请输入班次名称");
        } else if (!canTime(shiftTimeItemBeans)) {
            ToastUtils.show("请设置班次起始时间");
        } else {
            EasyHttp.post(this)
                    .api(new UpdateShiftApiV2()
                            .setData_id(shiftListBean.getDataId())
                            .setRole_type(shiftListBean.getRoleType())
                            .setIcon_color(shiftListBean.getColor())
                            .setIcon_code(shiftListBean.getIconCode())
                            .setShift_name(shiftListBean.getShiftName())
                            .setTimes(shiftTimeItemBeans)
                            .setShift_id(shiftListBean.getShiftId()))
                    .request(new HttpCallback<BaseResponse<Object>>(this) {
                        @Override
                        public void onSucceed(BaseResponse<Object> result) {
                            super.onSucceed(result);
                            // Other screens listening for "group_shift_change" can reload before
                            // this screen closes.
                            BusUtils.post("group_shift_change");
                            finish();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        }
    }


    /**
     * Returns false for a null or empty list, or as soon as any row lacks a start or an end time;
     * e.g. rows [08:00-12:00, 14:00-] return false.
     */
    public boolean canTime(List<ShiftTimeItemBean> shiftTimeItemBeans) {
        boolean result = true;
        if (shiftTimeItemBeans == null || shiftTimeItemBeans.size() == 0) {
            result = false;
        } else {
            for (ShiftTimeItemBean bean : shiftTimeItemBeans) {
                if (StringUtils.isEmpty(bean.getStart_time()) || StringUtils.isEmpty(bean.getEnd_time())) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Uses the first row's start and the last row's end as the shift's overall span, so row order
     * matters: rows [08:00-12:00, 14:00-18:00] give min 08:00 and max 18:00. A missing value
     * becomes an empty string, and a null or empty list leaves the bean unchanged.
     */
    private void getMinMaxTime(List<ShiftTimeItemBean> shiftTimeItemBeans) {
        if (shiftTimeItemBeans == null || shiftTimeItemBeans.size() == 0) {
            return;
        } else {
            String minTime = "";
            String maxTime = "";
            minTime = !StringUtils.isEmpty(shiftTimeItemBeans.get(0).getStart_time()) ? shiftTimeItemBeans.get(0).getStart_time() : "";
            maxTime = !StringUtils.isEmpty(shiftTimeItemBeans.get(shiftTimeItemBeans.size() - 1).getEnd_time()) ? shiftTimeItemBeans.get(shiftTimeItemBeans.size() - 1).getEnd_time() : "";
            shiftListBean.setShiftMinTime(minTime);
            shiftListBean.setShiftMaxTime(maxTime);
        }
    }

    /**
     * Runs on the main thread when "group_config_change" is posted, and reapplies the group week
     * view so the preview redraws with the new settings.
     */
    @BusUtils.Bus(tag = "group_config_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void getConfig() {
        cvPreview.updateWeekView(GroupPreviewWeekView.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onStart, so the bus stops delivering to this screen once
        // it is destroyed.
        BusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each start, so getConfig only receives events after the screen first
        // becomes visible.
        BusUtils.register(this);
    }
}
