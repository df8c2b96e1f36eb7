/*
 * Builds a new group shift from user input: a name, one to three time segments chosen on wheel
 * pickers, an icon and a color, with a one-week calendar preview redrawn after each change. All
 * edits land in the shared shiftListBean and the shiftTimeItemBeans list, and that same list
 * instance also backs the time adapter and the create request. init seeds one empty segment before
 * the views exist, initData wires the adapters and then fetches icons, whose first entry supplies
 * the default color and icon code. Saving checks the name and every segment's times, posts the
 * shift for the team id kept in preferences, broadcasts "group_shift_change" and closes the
 * screen.
 */
package com.dl.schedule.activity.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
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
import com.dl.schedule.http.api.CreateShiftApiV2;
import com.dl.schedule.http.api.GetShiftIconListApi;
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

public class GroupShiftCreateActivity extends BaseActivity {

    private ClearEditText edShiftName;
    private SwitchButton swShiftMultiTime;
    private AutofitTextView tvTimeTips;
    private RecyclerView rvShiftTime;
    /**
     * Days of the preview's current week, filled in initData and read by setScheme on every
     * redraw.
     */
    private List<Calendar> calendars;
    private ShiftIconAdapter shiftIconAdapter;
    private ShiftTimeAdapter shiftTimeAdapter;
    private ShiftColorAdapter shiftColorAdapter;
    private RecyclerView rvShiftIcon;
    private RecyclerView rvShiftColor;
    private DrawableTextView tvGoChange;
    private CalendarView cvPreview;
    /**
     * Rebuilt from scratch on each setScheme call, keyed by each day's toString value.
     */
    private Map<String, Calendar> previewSchemes = new HashMap<>();
    /**
     * Holds the name, color, icon code and min/max times; it is also the object attached to every
     * preview scheme, so the week view draws from it.
     */
    private ShiftListBean shiftListBean = new ShiftListBean();
    /**
     * The same list instance is passed to ShiftTimeAdapter, to shiftListBean.setTimes and to the
     * create request, so an edit made through any one of them is visible to the others.
     */
    private List<ShiftTimeItemBean> shiftTimeItemBeans = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shift_edit_v2;
    }

    @Override
    protected void init() {
        super.init();
        // Defaults are empty times and name with a dark grey color; getShiftIcon replaces the
        // color and icon code once the icon list loads.
        shiftListBean.setStartTime("");
        shiftListBean.setEndTime("");
        shiftListBean.setColor("#333333");
        shiftListBean.setShiftName("");
        // One blank segment, so the time list starts with a single row that canTime rejects until
        // both its start and end are set.
        ShiftTimeItemBean shiftTimeItemBean = new ShiftTimeItemBean();
        shiftTimeItemBeans.add(shiftTimeItemBean);
        shiftListBean.setTimes(shiftTimeItemBeans);
    }

    @Override
    protected void initView() {
        setTitle("新增班次");
        edShiftName = findViewById(R.id.ed_shift_name);
        tvTimeTips = findViewById(R.id.tv_time_tips);
        swShiftMultiTime = findViewById(R.id.sw_shift_multi_time);
        rvShiftTime = findViewById(R.id.rv_shift_time);
        cvPreview = findViewById(R.id.cv_preview);
        rvShiftIcon = findViewById(R.id.rv_shift_icon);
        rvShiftColor = findViewById(R.id.rv_shift_color);
        tvGoChange = findViewById(R.id.tv_go_change);
        // The right title-bar action acts as the save button and routes to createShift, which
        // validates before any request.
        getTitleBar().setRightTitle("保存");
        getTitleBar().setRightIconGravity(Gravity.LEFT);
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShift();
            }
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
                // Each edit copies the full text into the bean and redraws the preview.
                shiftListBean.setShiftName(s.toString());
                setScheme();
            }
        });
        swShiftMultiTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Skipped while the adapter does not yet exist, in which case the list is left
                // unchanged.
                if (shiftTimeAdapter != null) {
                    if (isChecked) {
                        // Turning multi-time on grows a single segment to two; a list that already
                        // has two or three is kept.
                        if (shiftTimeItemBeans.size() == 1) {
                            shiftTimeItemBeans.add(new ShiftTimeItemBean());
                        }
                    } else {
                        if (shiftTimeItemBeans.size() == 2) {
                            shiftTimeItemBeans.remove(1);
                        } else if (shiftTimeItemBeans.size() == 3) {
                            // Removing index 1 twice drops the second and then the former third
                            // segment, because the list shifts left after the first removal,
                            // leaving only the first segment.
                            shiftTimeItemBeans.remove(1);
                            shiftTimeItemBeans.remove(1);
                        }
                    }
                    // setMulti is the only adapter update here; no per-item insert or remove
                    // notification is sent.
                    shiftTimeAdapter.setMulti(isChecked);
                }
            }
        });
        tvGoChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(GroupScheduleSettingActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Captured once; setScheme later adds schemes to these same Calendar objects.
        calendars = cvPreview.getCurrentWeekCalendars();
        shiftIconAdapter = new ShiftIconAdapter();
        rvShiftIcon.setAdapter(shiftIconAdapter);
        // Seven icons per row.
        rvShiftIcon.setLayoutManager(new GridLayoutManager(this, 7));
        shiftIconAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                shiftIconAdapter.setSelectedPos(position);
                // position indexes the adapter's list, which getShiftIcon fills.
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
                // color_type 1 marks the extra entry appended in getShiftIcon; it opens a color
                // picker seeded with the current color, and the bean changes only when a color is
                // picked. Any other entry copies its preset color at once.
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

        // Adapter and activity share one list, so the add and remove handlers below change the
        // list directly and then notify the adapter by position.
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
                // Caps segments at three, e.g. with three rows a tap only shows a toast; a new
                // segment is appended, so the inserted position is size minus one.
                if (shiftTimeItemBeans.size() >= 3) {
                    ToastUtils.show("班次时段最多为 3 个");
                } else {
                    shiftTimeItemBeans.add(new ShiftTimeItemBean());
                    shiftTimeAdapter.notifyItemInserted(shiftTimeItemBeans.size() - 1);
                }
            }

            @Override
            public void OnRemoveClick(View view, int position) {
                // At least one segment is kept; otherwise the tapped row is removed.
                if (shiftTimeItemBeans.size() <= 1) {
                    ToastUtils.show("班次时段最少为 1 个");
                } else {
                    shiftTimeItemBeans.remove(position);
                    shiftTimeAdapter.notifyItemRemoved(position);
                }
            }
        });
        // Called last because its success callback fills both adapters built above.
        getShiftIcon();
    }

    /**
     * Opens an hour/minute/second wheel for a segment's start. An existing value is stripped of
     * CJK characters, split on the colon and parsed, e.g. "08:30" gives 8 and 30; any parse
     * failure leaves 00:00. A start_day_type of 0 sets the picker's today flag, any other value
     * its tomorrow flag.
     */
    public void showStartPicker(int position) {
        DialogConfig.setDialogStyle(0);
        ShiftTimeItemBean shiftTimeItemBean = shiftTimeAdapter.getShiftTimeItemBeans().get(position);
        MultiTimePicker picker = new MultiTimePicker(this);
        picker.setBodyWidth(240);
        MultiTimeWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setTimeLabel("时", "分", "秒");
        wheelLayout.setTimeStep(1, 1, 1);
        if (!StringUtils.isEmpty(shiftTimeItemBean.getStart_time())) {
            int hours = 0;
            int minute = 0;
            try {
                hours = Integer.parseInt(shiftTimeItemBean.getStart_time().replaceAll("[\\u4e00-\\u9fa5]+", "").split(":")[0]);
                minute = Integer.parseInt(shiftTimeItemBean.getStart_time().replaceAll("[\\u4e00-\\u9fa5]+", "").split(":")[1]);
            } catch (NumberFormatException e) {
                hours = 0;
            }
            wheelLayout.setDefaultValue(MultiTimeEntity.target(shiftTimeItemBean.getStart_day_type() == 0, hours, minute, 0));
        }
        picker.setOnMultiTimeSelectedListener(new OnMultiTimeSelectedListener() {
            @Override
            public void onTimeSelected(boolean todayOrTomorrow, int hour, int minute, int second) {
                // Parsing "hour:minute" with HH:mm and printing with %tR gives a zero-padded
                // 24-hour string, e.g. 8 and 5 become "8:5" and then "08:05"; seconds are dropped.
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setStart_time(String.format("%tR", TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                // Stores 0 for today and 1 for tomorrow, the same codes the picker default reads
                // back.
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setStart_day_type(todayOrTomorrow ? 0 : 1);
                shiftTimeAdapter.notifyItemChanged(position);
                // Min/max times are recomputed before the preview redraw so the bean carries them
                // when it is drawn.
                getMinMaxTime(shiftTimeItemBeans);
                setScheme();
            }
        });
        picker.show();
    }

    /**
     * Same flow as showStartPicker, applied to the segment's end time and end_day_type.
     */
    public void showEndPicker(int position) {
        DialogConfig.setDialogStyle(0);
        ShiftTimeItemBean shiftTimeItemBean = shiftTimeAdapter.getShiftTimeItemBeans().get(position);
        MultiTimePicker picker = new MultiTimePicker(this);
        picker.setBodyWidth(240);
        MultiTimeWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setTimeLabel("时", "分", "秒");
        wheelLayout.setTimeStep(1, 1, 1);
        if (!StringUtils.isEmpty(shiftTimeItemBean.getEnd_time())) {
            int hours = 0;
            int minute = 0;
            try {
                hours = Integer.parseInt(shiftTimeItemBean.getEnd_time().replaceAll("[\\u4e00-\\u9fa5]+", "").split(":")[0]);
                minute = Integer.parseInt(shiftTimeItemBean.getEnd_time().replaceAll("[\\u4e00-\\u9fa5]+", "").split(":")[1]);
            } catch (NumberFormatException e) {
                hours = 0;
            }
            wheelLayout.setDefaultValue(MultiTimeEntity.target(shiftTimeItemBean.getEnd_day_type() == 0, hours, minute, 0));
        }
        picker.setOnMultiTimeSelectedListener(new OnMultiTimeSelectedListener() {
            @Override
            public void onTimeSelected(boolean todayOrTomorrow, int hour, int minute, int second) {
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setEnd_time(String.format("%tR", TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setEnd_day_type(todayOrTomorrow ? 0 : 1);
                shiftTimeAdapter.notifyItemChanged(position);
                getMinMaxTime(shiftTimeItemBeans);
                setScheme();
            }
        });
        picker.show();
    }

    /**
     * Attaches a new scheme carrying shiftListBean to each day of the current week, maps each day
     * by its string, and hands the whole map to the calendar view so all seven days show the shift
     * being built.
     */
    private void setScheme() {
        previewSchemes.clear();
        for (Calendar calendar : calendars) {
            Calendar.Scheme scheme = new Calendar.Scheme();
            scheme.setObj(shiftListBean);
            calendar.addScheme(scheme);
            previewSchemes.put(calendar.toString(), calendar);
        }
        cvPreview.setSchemeDate(previewSchemes);
    }

    /**
     * Loads the icon list; the color grid gets a copy of that list plus one trailing custom-color
     * entry, so both grids index the same presets in the same order.
     */
    public void getShiftIcon() {
        EasyHttp.get(this).api(new GetShiftIconListApi()).request(new HttpCallback<BaseResponse<List<ShiftIconBean>>>(this) {
            @Override
            public void onSucceed(BaseResponse<List<ShiftIconBean>> result) {
                if (result.getData() != null) {
                    shiftIconAdapter.setShiftIconBeans(result.getData());
                    List<ShiftIconBean> shiftIconBeans = new ArrayList<>(result.getData());
                    ShiftIconBean shiftIconBean = new ShiftIconBean();
                    shiftIconBean.setColor_type(1);
                    shiftIconBeans.add(shiftIconBean);
                    shiftColorAdapter.setShiftIconBeans(shiftIconBeans);
                    // Defaults the bean to the first entry's color and icon code, overwriting the
                    // values set in init.
                    shiftListBean.setColor(shiftIconAdapter.getShiftIconBeans().get(0).getColor());
                    shiftListBean.setIconCode(shiftIconAdapter.getShiftIconBeans().get(0).getIcon_code());
                }
            }

            @Override
            public void onFail(Exception e) {
                // Failure handling is left to the base callback; the grids stay empty.
                super.onFail(e);
            }
        });
    }

    /**
     * Each failed check shows a toast and returns before any request is sent.
     */
    private void createShift() {
        if (StringUtils.isEmpty(shiftListBean.getShiftName())) {
            ToastUtils.show("请输入班次名称");
            return;
        }
        if (!canTime(shiftTimeItemBeans)) {
            ToastUtils.show("请设置班次起始时间");
            return;
        }
        // Sends the team id read from preferences key "team_id", role type 2, the bean's color,
        // icon and name, and the shared segment list.
        EasyHttp.post(this).api(new CreateShiftApiV2()
                .setData_id(SPStaticUtils.getString("team_id"))
                .setRole_type(2)
                .setIcon_color(shiftListBean.getColor())
                .setIcon_code(shiftListBean.getIconCode())
                .setShift_name(shiftListBean.getShiftName())
                .setTimes(shiftTimeItemBeans)
        ).request(new HttpCallback<BaseResponse<Object>>(this) {
            @Override
            public void onSucceed(BaseResponse<Object> result) {
                ToastUtils.show("创建成功");
                // Posts "group_shift_change" on the bus before the screen finishes.
                BusUtils.post("group_shift_change");
                finish();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * 判断所有时段是否都已设置起止时间
     */
    public boolean canTime(List<ShiftTimeItemBean> shiftTimeItemBeans) {
        // False for a null or empty list or for any segment missing a start or end, e.g. two
        // segments where the second lacks an end give false.
        if (shiftTimeItemBeans == null || shiftTimeItemBeans.size() == 0) {
            return false;
        }
        for (ShiftTimeItemBean shiftTimeItemBean : shiftTimeItemBeans) {
            if (StringUtils.isEmpty(shiftTimeItemBean.getStart_time()) || StringUtils.isEmpty(shiftTimeItemBean.getEnd_time())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the first segment's start as min and the last segment's end as max, each empty when
     * unset, by list order rather than by comparing times: segments 22:00–02:00 then 08:00–12:00
     * give min 22:00 and max 12:00. A null or empty list leaves the bean unchanged.
     */
    private void getMinMaxTime(List<ShiftTimeItemBean> shiftTimeItemBeans) {
        if (shiftTimeItemBeans != null && shiftTimeItemBeans.size() != 0) {
            String minTime = !StringUtils.isEmpty(shiftTimeItemBeans.get(0).getStart_time()) ? shiftTimeItemBeans.get(0).getStart_time() : "";
            String maxTime = !StringUtils.isEmpty(shiftTimeItemBeans.get(shiftTimeItemBeans.size() - 1).getEnd_time()) ? shiftTimeItemBeans.get(shiftTimeItemBeans.size() - 1).getEnd_time() : "";
            shiftListBean.setShiftMinTime(minTime);
            shiftListBean.setShiftMaxTime(maxTime);
        }
    }

    /**
     * Runs on the main thread for "group_config_change" and reapplies GroupPreviewWeekView to the
     * preview calendar.
     */
    @BusUtils.Bus(tag = "group_config_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void getConfig() {
        cvPreview.updateWeekView(GroupPreviewWeekView.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus, pairing the registration made in onStart.
        BusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here makes getConfig receive bus events while the screen is started.
        BusUtils.register(this);
    }
}
