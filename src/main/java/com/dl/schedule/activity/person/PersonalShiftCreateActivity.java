/*
 * Builds a new personal shift from a form (a name, one to three time periods, a color and an icon)
 * and posts it to the server. Every edit updates one ShiftListBean draft and then calls setScheme,
 * which pins that draft as the only scheme on each day of the preview week, so the calendar shows
 * the shift as it is being built. init seeds the draft and one empty period. initData wires the
 * three adapters and then fetches the icon list, whose first entry becomes the default color and
 * icon. Saving checks the name and times first; on success it broadcasts a bus event and closes
 * the screen.
 */
package com.dl.schedule.activity.person;

import android.text.Editable;
import android.text.TextWatcher;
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
import com.dl.schedule.activity.ScheduleSettingActivity;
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
 * Registers with BusUtils in onStart and unregisters in onDestroy, so the getConfig handler only
 * receives events while it is registered.
 */
public class PersonalShiftCreateActivity extends BaseActivity {

    private ClearEditText edShiftName;
    private AutofitTextView tvTimeTips;

    private SwitchButton swShiftMultiTime;
    private RecyclerView rvShiftTime;
    private RecyclerView rvShiftColor;
    private CalendarView cvPreview;
    private RecyclerView rvShiftIcon;
    private DrawableTextView tvGoChange;

    private ShiftIconAdapter shiftIconAdapter;
    private ShiftColorAdapter shiftColorAdapter;
    private ShiftTimeAdapter shiftTimeAdapter;

    /**
     * Rebuilt from scratch by every setScheme call; each key is a calendar's toString and each
     * value is that day carrying the draft scheme.
     */
    private Map<String, Calendar> previewSchemes = new HashMap<>();
    /**
     * Days of the preview week, read once in initData; setScheme iterates over exactly these days.
     */
    private List<Calendar> calendars;
    /**
     * Working copy of the shift: the name, color and icon code are sent on save, and the same
     * object is handed to the preview as scheme data.
     */
    private ShiftListBean shiftListBean = new ShiftListBean();
    /**
     * Period rows shown by ShiftTimeAdapter; the add and remove handlers and the multi-time switch
     * edit this list in place and keep it between one and three entries.
     */
    private List<ShiftTimeItemBean> shiftTimeItemBeans = new ArrayList<>();

    @Override
    protected void init() {
        super.init();
        shiftListBean.setShiftMaxTime("");
        shiftListBean.setShiftMinTime("");
        // Fallback color until getShiftIcon succeeds and replaces it with the first icon's color.
        shiftListBean.setColor("#333333");
        shiftListBean.setShiftName("");

        // Starts with one blank period so the time list always has a row to fill in.
        ShiftTimeItemBean shiftTimeItemBean = new ShiftTimeItemBean();
        shiftTimeItemBeans.add(shiftTimeItemBean);
        shiftListBean.setTimes(shiftTimeItemBeans);
    }

    @Override
    protected void initView() {
        edShiftName = findViewById(R.id.ed_shift_name);
        tvTimeTips = findViewById(R.id.tv_time_tips);
        swShiftMultiTime = findViewById(R.id.sw_shift_multi_time);
        rvShiftTime = findViewById(R.id.rv_shift_time);
        rvShiftColor = findViewById(R.id.rv_shift_color);
        cvPreview = findViewById(R.id.cv_preview);
        rvShiftIcon = findViewById(R.id.rv_shift_icon);

        setTitle("新增班次");
        getTitleBar().setRightTitle("保存");
        getTitleBar().setRightIconGravity(3);
        // The right title-bar action is the save button; it runs validation and the request in
        // createShift.
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // The name is stored on every keystroke, so createShift reads the draft rather
                // than the edit box.
                shiftListBean.setShiftName(s.toString());
                setScheme();
            }
        });

        swShiftMultiTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The switch can fire before initData has created the adapter; with no adapter
                // there is nothing to update yet.
                if (shiftTimeAdapter == null) {
                    return;
                }

                // Turning multi-time on grows a single period to two, e.g. size 1 becomes 2; a
                // list that already has 2 or 3 is left alone.
                if (isChecked) {
                    if (shiftTimeItemBeans.size() == 1) {
                        shiftTimeItemBeans.add(new ShiftTimeItemBean());
                    }
                } else {
                    // Turning it off keeps only the first period: size 2 loses index 1; size 3
                    // skips this check, and the next block removes index 1 twice, leaving 1.
                    if (shiftTimeItemBeans.size() == 2) {
                        shiftTimeItemBeans.remove(1);
                    }

                    if (shiftTimeItemBeans.size() == 3) {
                        shiftTimeItemBeans.remove(1);
                        shiftTimeItemBeans.remove(1);
                    }
                }
                // The adapter is told the mode after the list has been trimmed or grown.
                shiftTimeAdapter.setMulti(isChecked);
            }
        });

        tvGoChange = findViewById(R.id.tv_go_change);
        tvGoChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(ScheduleSettingActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        calendars = cvPreview.getCurrentWeekCalendars();
        shiftIconAdapter = new ShiftIconAdapter();
        rvShiftIcon.setAdapter(shiftIconAdapter);
        // Icons and colors both lay out in rows of seven cells.
        rvShiftIcon.setLayoutManager(new GridLayoutManager(this, 7));
        shiftIconAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                shiftIconAdapter.setSelectedPos(position);
                // The icon code comes from the fetched icon list at the clicked position, then the
                // preview is redrawn.
                shiftListBean.setIconCode(shiftIconAdapter.getShiftIconBeans().get(position).getIcon_code());
                setScheme();
            }
        });

        //颜色
        shiftColorAdapter = new ShiftColorAdapter();
        rvShiftColor.setAdapter(shiftColorAdapter);
        rvShiftColor.setLayoutManager(new GridLayoutManager(this, 7));
        shiftColorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                shiftColorAdapter.setSelectedPos(position);
                // Entries with color_type 1 are the extra cell appended in getShiftIcon; they open
                // a color picker seeded with the current color instead of applying a fixed color.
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
                    // Fixed-color cells copy their color straight into the draft.
                    shiftListBean.setColor(shiftColorAdapter.getShiftIconBeans().get(position).getColor());
                    setScheme();
                }
            }
        });

        // The adapter receives the shared period list, so the add and remove handlers below change
        // the same list that createShift sends.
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
                // Periods are capped at three; when the cap is reached a toast is shown instead of
                // adding a row.
                if (shiftTimeItemBeans.size() >= 3) {
                    ToastUtils.show("班次时段最多为 3 个");
                } else {
                    shiftTimeItemBeans.add(new ShiftTimeItemBean());
                    shiftTimeAdapter.notifyItemInserted(position + 1);
                }
            }

            @Override
            public void OnRemoveClick(View view, int position) {
                // At least one period must remain; with a single row the remove is refused with a
                // toast.
                if (shiftTimeItemBeans.size() <= 1) {
                    ToastUtils.show("班次时段最少为 1 个");
                } else {
                    shiftTimeItemBeans.remove(position);
                    shiftTimeAdapter.notifyItemRemoved(position);
                }

            }
        });

        // Icons load last, after both adapters exist, because the callback fills both of them.
        getShiftIcon();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_shift_edit_v2;
    }

    public void showStartPicker(int position) {
        DialogConfig.setDialogStyle(0);
        ShiftTimeItemBean shiftTimeItemBean = shiftTimeAdapter.getShiftTimeItemBeans().get(position);

        MultiTimePicker picker = new MultiTimePicker(this);
        picker.setBodyWidth(240);
        MultiTimeWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setTimeLabel("时", "分", "秒");
        wheelLayout.setTimeStep(1, 1, 1);

        // An empty start time leaves the wheel at its own default; otherwise the stored text is
        // parsed to preset it.
        if (!StringUtils.isEmpty(shiftTimeItemBean.getStart_time())) {
            int hour = 0;
            int minute = 0;

            // CJK ideographs are stripped before splitting on the colon, so only digits and the
            // separator are parsed.
            try {
                hour = Integer.parseInt(shiftTimeItemBean.getStart_time()
                        .replaceAll("[\u4E00-\u9FA5]+", "")
                        .split(":")[0]);
                minute = Integer.parseInt(shiftTimeItemBean.getStart_time()
                        .replaceAll("[\u4E00-\u9FA5]+", "")
                        .split(":")[1]);
            } catch (NumberFormatException e) {
                // Either parse failing gives 0:00: a bad hour leaves minute unparsed at 0, and a
                // bad minute resets the already parsed hour to 0.
                hour = 0;
            }

            // Day type 0 maps to the picker's today flag, and any other type to not-today.
            wheelLayout.setDefaultValue(MultiTimeEntity.target(shiftTimeItemBean.getStart_day_type() == 0,
                    hour,
                    minute,
                    0));
        }

        picker.setOnMultiTimeSelectedListener(new OnMultiTimeSelectedListener() {
            @Override
            public void onTimeSelected(boolean today, int hour, int minute, int second) {
                // Hour 9, minute 5 gives "9:5", which is parsed with the HH:mm pattern and then
                // formatted by %tR as "09:05", so stored times are always zero-padded 24-hour
                // text.
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setStart_time(String.format("%tR",
                        TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                // Today maps back to day type 0 and not-today to 1, the reverse of the mapping
                // used to preset the wheel.
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setStart_day_type(today ? 0 : 1);
                shiftTimeAdapter.notifyItemChanged(position);
                // The draft's min and max times are refreshed before the preview is redrawn.
                getMinMaxTime(shiftTimeItemBeans);
                setScheme();
            }
        });
        picker.show();
    }

    public void showEndPicker(int position) {
        DialogConfig.setDialogStyle(0);
        // Same flow as showStartPicker, but reads and writes the end time and end day type.
        ShiftTimeItemBean shiftTimeItemBean = shiftTimeAdapter.getShiftTimeItemBeans().get(position);

        MultiTimePicker picker = new MultiTimePicker(this);
        picker.setBodyWidth(240);
        MultiTimeWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setTimeLabel("时", "分", "秒");
        wheelLayout.setTimeStep(1, 1, 1);

        if (!StringUtils.isEmpty(shiftTimeItemBean.getEnd_time())) {
            int hour = 0;
            int minute = 0;

            try {
                hour = Integer.parseInt(shiftTimeItemBean.getEnd_time()
                        .replaceAll("[\u4E00-\u9FA5]+", "")
                        .split(":")[0]);
                minute = Integer.parseInt(shiftTimeItemBean.getEnd_time()
                        .replaceAll("[\u4E00-\u9FA5]+", "")
                        .split(":")[1]);
            } catch (NumberFormatException e) {
                hour = 0;
            }

            // Parse failures fall back to 0:00, exactly as in the start picker.
            wheelLayout.setDefaultValue(MultiTimeEntity.target(shiftTimeItemBean.getEnd_day_type() == 0,
                    hour,
                    minute,
                    0));
        }

        picker.setOnMultiTimeSelectedListener(new OnMultiTimeSelectedListener() {
            @Override
            public void onTimeSelected(boolean today, int hour, int minute, int second) {
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setEnd_time(String.format("%tR",
                        TimeUtils.string2Date(String.format("%s:%s", hour, minute), "HH:mm")));
                shiftTimeAdapter.getShiftTimeItemBeans().get(position).setEnd_day_type(today ? 0 : 1);
                shiftTimeAdapter.notifyItemChanged(position);
                getMinMaxTime(shiftTimeItemBeans);
                setScheme();
            }
        });
        picker.show();
    }

    private void setScheme() {
        // Clearing first means the map only ever holds days from the current week.
        previewSchemes.clear();
        for (Calendar calendar : calendars) {
            Calendar.Scheme scheme = new Calendar.Scheme();
            // Every day shares the same draft object, so all seven days preview identical shift
            // data.
            scheme.setObj(shiftListBean);
            // Replacing the day's scheme list keeps one scheme per day; without it, each redraw
            // would add another scheme to the day.
            calendar.setSchemes(new ArrayList<Calendar.Scheme>());
            calendar.addScheme(scheme);
            previewSchemes.put(calendar.toString(), calendar);
        }
        // Handing over the whole map makes the calendar redraw the preview.
        cvPreview.setSchemeDate(previewSchemes);
    }

    public void getShiftIcon() {
        EasyHttp.get(this)
                .api(new GetShiftIconListApi())
                .request(new HttpCallback<BaseResponse<List<ShiftIconBean>>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<List<ShiftIconBean>> result) {
                        if (result.getData() != null) {
                            // The icon grid shows the fetched list as it came back.
                            shiftIconAdapter.setShiftIconBeans(result.getData());

                            // The color grid gets a copy of the list plus one extra entry, so the
                            // icon list keeps its original length.
                            List<ShiftIconBean> addMoreColor = new ArrayList<>(result.getData());
                            ShiftIconBean shiftIconBean = new ShiftIconBean();
                            // That extra entry is marked color_type 1, which the color click
                            // handler treats as the custom-color picker.
                            shiftIconBean.setColor_type(1);
                            addMoreColor.add(shiftIconBean);

                            shiftColorAdapter.setShiftIconBeans(addMoreColor);

                            // An empty list keeps the fallback color and no icon; otherwise the
                            // first entry supplies the defaults without touching the selection
                            // highlight or the preview.
                            if (!result.getData().isEmpty()) {
                                shiftListBean.setColor(shiftIconAdapter.getShiftIconBeans().get(0).getColor());
                                shiftListBean.setIconCode(shiftIconAdapter.getShiftIconBeans().get(0).getIcon_code());
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void createShift() {
        // The name is checked first, then the times; the first failure shows a toast and nothing
        // is sent.
        if (StringUtils.isEmpty(shiftListBean.getShiftName())) {
            ToastUtils.show("请输入班次名称");
            return;
        }

        if (!canTime(shiftTimeItemBeans)) {
            ToastUtils.show("请设置班次起始时间");
            return;
        }

        // The owner id is the user_id from SharedPreferences, and the periods are sent as the list
        // the adapter shows, day types included.
        EasyHttp.post(this)
                .api(new CreateShiftApiV2()
                        .setData_id(SPStaticUtils.getString("user_id"))
                        .setRole_type(1)
                        .setIcon_color(shiftListBean.getColor())
                        .setIcon_code(shiftListBean.getIconCode())
                        .setShift_name(shiftListBean.getShiftName())
                        .setTimes(shiftTimeItemBeans))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("创建成功");
                        // Other screens listening on this tag can reload their shift lists before
                        // this one closes.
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
     * Returns true only if the list is non-empty and every period has both a start and an end
     * time; e.g. one full period plus one missing its end returns false.
     */
    public boolean canTime(List<ShiftTimeItemBean> shiftTimeItems) {
        if (shiftTimeItems == null || shiftTimeItems.size() == 0) {
            return false;
        }

        for (ShiftTimeItemBean shiftTimeItemBean : shiftTimeItems) {
            if (StringUtils.isEmpty(shiftTimeItemBean.getStart_time()) ||
                    StringUtils.isEmpty(shiftTimeItemBean.getEnd_time())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Min is the first period's start and max the last period's end, e.g. periods 08:00–12:00 and
     * 14:00–18:00 give 08:00 and 18:00; unset ends become empty strings.
     */
    private void getMinMaxTime(List<ShiftTimeItemBean> shiftTimeItems) {
        if (shiftTimeItems == null || shiftTimeItems.size() == 0) {
            return;
        }

        String minTime = "";
        String maxTime = "";

        if (!StringUtils.isEmpty(shiftTimeItems.get(0).getStart_time())) {
            minTime = shiftTimeItems.get(0).getStart_time();
        }

        if (!StringUtils.isEmpty(shiftTimeItems.get(shiftTimeItems.size() - 1).getEnd_time())) {
            maxTime = shiftTimeItems.get(shiftTimeItems.size() - 1).getEnd_time();
        }

        shiftListBean.setShiftMinTime(minTime);
        shiftListBean.setShiftMaxTime(maxTime);
    }

    /**
     * Runs on the main thread when "person_config_change" is posted, rebuilding the preview week
     * with PreviewWeekView.
     */
    @BusUtils.Bus(tag = "person_config_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void getConfig() {
        cvPreview.updateWeekView(PreviewWeekView.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration done in onStart.
        BusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        BusUtils.register(this);
    }
}
