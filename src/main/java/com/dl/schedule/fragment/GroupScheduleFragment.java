/*
 * Runs a team scheduling screen: a one-week calendar strip on top, a grid of members by weekday
 * below, and a row of shifts that an admin taps to assign to the selected cell or to the members
 * picked for multi-selection. The week the strip shows sets indexCalendar, which every server
 * refresh in getGroupScheduling sends, while selectedCalendar names the day that create, delete
 * and remark requests act on. Selection state lives in isMultiple, selectedUserIds and
 * selectedCellUserId, and row and cell taps switch it. After each refresh the grid's cell-click
 * handler runs again in code, so the delete button and the selected schedule ids follow the fresh
 * data. Display settings come from a JSON config in shared preferences and are applied again when
 * the activity-scoped view model reports a change. A sync path writes the matching member's week
 * into the device calendar on a worker thread.
 */
package com.dl.schedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupMemberSchedulingAdapter;
import com.dl.schedule.activity.adapter.ShiftScheduleAdapter;
import com.dl.schedule.activity.group.GroupAIScheduleActivity;
import com.dl.schedule.activity.group.GroupShiftManageActivity;
import com.dl.schedule.activity.group.PreViewWebViewActivity;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.bean.CalendarEvent;
import com.dl.schedule.bean.CalendarShowConfigBean;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.GroupUserSchedulingListBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CheckSysCalenderApi;
import com.dl.schedule.http.api.CreateGroupSchedulingApi;
import com.dl.schedule.http.api.CreateMultiScheduleApi;
import com.dl.schedule.http.api.DeleteMultiScheduleApi;
import com.dl.schedule.http.api.DeleteRemarkApi;
import com.dl.schedule.http.api.DeleteSchedulingApi;
import com.dl.schedule.http.api.GetGroupUserSchedulingApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.http.api.SetRemarkApi;
import com.dl.schedule.http.api.SycCalenderApi;
import com.dl.schedule.utils.CalendarProviderManager;
import com.dl.schedule.utils.OnItemClickListener;
import com.dl.schedule.utils.PermissionInterceptor;
import com.dl.schedule.utils.SoundPoolUtil;
import com.dl.schedule.utils.YykTimeUtils;
import com.dl.schedule.viewModel.GroupMainViewModel;
import com.dl.schedule.widget.DrawableTextView;
import com.dl.schedule.widget.GroupSelectDialog;
import com.dl.schedule.widget.RemarkDialogV2;
import com.dl.schedule.widget.ShiftMultiScheduleDialog;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lihang.ShadowLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import okhttp3.Call;

/**
 * Built through newInstance, so the team id and admin flag arrive as arguments; init,
 * setLayoutResourceID, initView and initData override BaseFragment hooks to set it up.
 */
public class GroupScheduleFragment extends BaseFragment {

    private CalendarView cvSchedulingGroup;
    private RecyclerView srvSchedulingGroup;
    private ImageView ivExpand;
    private ImageView ivAllCheck;
    private ImageView icShowHideOther;
    private DrawableTextView tvGroupName;
    private DrawableTextView tvDelete;
    private DrawableTextView tvShiftManage;
    private RecyclerView rvShift;
    private RecyclerView rvShiftPreview;
    private ShiftScheduleAdapter shiftGroupMainAdapter; //人员列表班次
    private ShiftScheduleAdapter shiftGroupMainPreviewAdapter; //预览班次
    private LinearLayout llScheduleRemark;
    private LinearLayout llScheduleMultiple;
    private LinearLayout llAllCheck;
    private LinearLayout llScheduleAi;
    private LinearLayout llGroup;
    private LinearLayout llShiftPreview;
    private LinearLayout llOtherMenu;
    private LinearLayout llGroupTop, llGroupName;
    private ConstraintLayout llScheduleContent;
    private Button btnWeekPre;
    private TextView tvPreview;
    private View vTop;
    private ShadowLayout slExpandContent;
    private ShadowLayout slExpand;
    private TextView tvDate, tvUserCount;
    private Button btnWeekNext;

    /**
     * Day that create, remark and cell-delete requests use. It is set by strip selections and by
     * cell clicks, and it steps one day forward after single assignments and deletes.
     */
    private Calendar selectedCalendar;
    /**
     * First day of the week the strip currently shows. getGroupScheduling sends its year, month
     * and day, and sys2Calendar uses it as the start of the synced week.
     */
    private Calendar indexCalendar;
    /**
     * Display settings parsed from the calendar_show_config preference. They decide the week
     * start, colour mode, time labels, icons, durations and sound.
     */
    private CalendarShowConfigBean configBean;
    private GroupMainViewModel groupMainViewModel;
    private GroupMemberSchedulingAdapter memberSchedulingAdapter;
    /**
     * Created only when sound is on in the config, and set back to null when a config change turns
     * sound off; each play site checks it for null for that reason.
     */
    private SoundPoolUtil soundPoolUtil;

    /**
     * Team that every shift, schedule and remark request here names; it is read from the fragment
     * arguments in init.
     */
    private String team_id;
    private List<ShiftListBean> shiftListBeans = new ArrayList<>(); // 班次列表
    /**
     * Member ids in the multi-selection. The list is given to the grid adapter at construction and
     * passed again through setSelectedUser_ids after each change.
     */
    private List<String> selectedUserIds = new ArrayList<>(); //人员多选
    /**
     * Member of the single selected cell when not in multi mode. The empty string means none, and
     * it blocks shift assignment and remarks in single mode.
     */
    private String selectedCellUserId = "";//人员单选
    /**
     * True when actions apply to selectedUserIds, false when they apply to selectedCellUserId; row
     * taps, cell taps and select-all all rewrite it.
     */
    private boolean isMultiple = false;
    private boolean isAdmin = false;
    /**
     * Last remark text confirmed from the remark button; it prefills the next dialog opened there.
     */
    private String remark = "";
    /**
     * Schedule and shift of the selected cell on selectedCalendar. onCellClick sets them and
     * clears them to empty when that cell has no schedule, which disables the remark button.
     */
    private String selectScheduleId = "";
    private String selectShiftId = "";

    private RemarkDialogV2 remarkDialog;

    /**
     * Packs the team id and admin flag into the arguments Bundle, so init can read them back both
     * on first creation and when the system recreates the fragment.
     */
    public static GroupScheduleFragment newInstance(String team_id, boolean is_admin) {
        Bundle args = new Bundle();
        args.putString("team_id", team_id);
        args.putBoolean("is_admin", is_admin);
        GroupScheduleFragment fragment = new GroupScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        // Without arguments, team_id stays null and isAdmin keeps its false default; a missing
        // is_admin key also reads as false.
        if (getArguments() != null) {
            team_id = getArguments().getString("team_id");
            isAdmin = getArguments().getBoolean("is_admin", false);
        }

        // ViewModelProvider keyed on the activity hands the same GroupMainViewModel to every
        // fragment of that activity, so its LiveData flags act as signals between them (see
        // initObs).
        groupMainViewModel = new ViewModelProvider(getActivity()).get(GroupMainViewModel.class);
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_group_shcedule_v2;
    }

    /**
     * Binds views, sets up the strip from the stored config and wires every button. initCalendar
     * runs here and loads configBean, which initAdapter reads later from initData.
     */
    @Override
    public void initView() {
        llGroupTop = findViewById(R.id.ll_group_top);
        llGroupName = findViewById(R.id.ll_group_name);
        tvGroupName = findViewById(R.id.tv_group_name);
        llGroup = findViewById(R.id.ll_group);
        btnWeekPre = findViewById(R.id.btn_week_pre);
        tvDate = findViewById(R.id.tv_date);
        btnWeekNext = findViewById(R.id.btn_week_next);
        llAllCheck = findViewById(R.id.ll_all_check);
        ivAllCheck = findViewById(R.id.iv_all_check);
        tvUserCount = findViewById(R.id.tv_user_count);
        cvSchedulingGroup = findViewById(R.id.cv_scheduling_group);
        srvSchedulingGroup = findViewById(R.id.srv_scheduling_group);
        llScheduleContent = findViewById(R.id.ll_schedule_content);
        tvDelete = findViewById(R.id.tv_delete);
        tvShiftManage = findViewById(R.id.tv_shift_manage);
        rvShift = findViewById(R.id.rv_shift);
        llScheduleRemark = findViewById(R.id.ll_schedule_remark);
        llScheduleMultiple = findViewById(R.id.ll_schedule_multiple);
        llScheduleAi = findViewById(R.id.ll_schedule_ai);
        vTop = findViewById(R.id.v_top);
        tvPreview = findViewById(R.id.tv_preview);
        llShiftPreview = findViewById(R.id.ll_shift_preview);
        rvShiftPreview = findViewById(R.id.rv_shift_preview);
        ivExpand = findViewById(R.id.iv_expand);
        icShowHideOther = findViewById(R.id.ic_show_hide_other);
        llOtherMenu = findViewById(R.id.ll_other_menu);
        slExpandContent = findViewById(R.id.sl_expand_content);
        slExpand = findViewById(R.id.sl_expand);

        // Pads vTop under a transparent status bar, uses a white navigation bar and dark status
        // icons; onHiddenChanged repeats the same call.
        ImmersionBar.with(this).titleBar(vTop).transparentStatusBar().navigationBarColor(R.color.white).statusBarDarkFont(true, 0.2f).init();

        // Loads the config and fixes the strip's first weekday before the current week is read
        // below, so the first day taken next matches the configured week start.
        initCalendar();
        // Header label shows the strip's current year and month.
        tvDate.setText(String.format("%s年%s月", cvSchedulingGroup.getCurYear(), cvSchedulingGroup.getCurMonth()));
        // Both days start on the first day of the current week. Later, selectedCalendar follows
        // selections, while indexCalendar changes only on week changes and config changes.
        selectedCalendar = cvSchedulingGroup.getCurrentWeekCalendars().get(0);
        indexCalendar = cvSchedulingGroup.getCurrentWeekCalendars().get(0);

        cvSchedulingGroup.setOnWeekChangeListener(new CalendarView.OnWeekChangeListener() {
            @Override
            public void onWeekChange(List<Calendar> weekCalendars) {
                // A new week makes its first day the fetch key, reloads the grid for that week,
                // and then moves the adapter's column header to the new seven days.
                indexCalendar = weekCalendars.get(0);
                getGroupScheduling(indexCalendar, false);

                //更新表头
                if (memberSchedulingAdapter != null)
                    memberSchedulingAdapter.setCalendars(weekCalendars);
            }
        });

        cvSchedulingGroup.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // The isClick flag is ignored, so any selection the strip reports, tapped or not,
                // becomes the day the next write uses.
                selectedCalendar = calendar;
            }
        });

        cvSchedulingGroup.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Keeps the year/month label in step when the strip crosses into another month.
                tvDate.setText(String.format("%s年%s月", year, month));
            }
        });

        btnWeekNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages the strip one week forward, with animation (the true argument).
                cvSchedulingGroup.scrollToNext(true);
            }
        });

        btnWeekPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages the strip one week back, with animation.
                cvSchedulingGroup.scrollToPre(true);
            }
        });

        llAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggles. When every row is already selected, it clears the selection
                // and leaves no target in either mode; otherwise it fills selectedUserIds with
                // every row's user id and enters multi mode. Example: 4 rows with 4 selected
                // clears; 4 rows with 2 selected selects all 4.
                if (memberSchedulingAdapter.getSelectedUser_ids().size() == memberSchedulingAdapter.getSchedulingListBeans().size()) {
                    // The list is cleared in place rather than replaced, so it stays the same
                    // object that was passed to the adapter's constructor.
                    selectedUserIds.clear();
                    selectedCellUserId = "";
                    isMultiple = false;
                    Glide.with(getMContext()).load(R.drawable.radiobutton_normal_ic).into(ivAllCheck);
                    memberSchedulingAdapter.setSelectedUser_ids(selectedUserIds, true, -1, -1, tvUserCount);

                } else {
                    selectedUserIds.clear();
                    // Rebuilds the selection in row order from the adapter's current rows, so
                    // members loaded after the last refresh are included.
                    for (int i = 0; i < memberSchedulingAdapter.getSchedulingListBeans().size(); i++) {
                        selectedUserIds.add(memberSchedulingAdapter.getSchedulingListBeans().get(i).getUserId());
                    }
                    isMultiple = true;
                    Glide.with(getMContext()).load(R.drawable.radiobutton_checked_ic).into(ivAllCheck);
                    memberSchedulingAdapter.setSelectedUser_ids(selectedUserIds, true, 0, 0, tvUserCount);

                }
            }
        });

        // The group name comes from the team_name preference, not from a request made here.
        tvGroupName.setText(SPStaticUtils.getString("team_name"));

        llGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group picker pops up under vTop. A choice is only broadcast on the
                // select_group_change bus tag; this fragment does nothing else with it.
                new XPopup.Builder(getMContext()).atView(vTop).popupPosition(PopupPosition.Bottom)
                        .asCustom(new GroupSelectDialog(getMContext(), team_id, new GroupSelectDialog.OnSelectListener() {
                            @Override
                            public void OnSelect(View view, GroupManageListBean bean) {
                                BusUtils.post("select_group_change", bean);
                            }
                        })).show();
            }
        });

        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview spans the month of selectedCalendar. The two YykTimeUtils results
                // become startDate and endDate in the page query, next to team_id.
                String startMoon = YykTimeUtils.getMinMonthDate(TimeUtils.millis2Date(selectedCalendar.getTimeInMillis()));
                String endMoon = YykTimeUtils.getMaxMonthDate(TimeUtils.millis2Date(selectedCalendar.getTimeInMillis()));
                Intent intent = new Intent(getMContext(), PreViewWebViewActivity.class);
                intent.putExtra("url", String.format("https://schedule.example/h5_report/#/preview-app?startDate=%s&endDate=%s&team_id=%s", startMoon, endMoon, team_id));
                intent.putExtra("title", "排班表预览");
                startActivity(intent);
            }
        });

        tvShiftManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens shift management for this team; only the team id is passed.
                Intent intent = new Intent(getMContext(), GroupShiftManageActivity.class);
                intent.putExtra("team_id", team_id);
                startActivity(intent);
            }
        });

        llScheduleMultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The multi-shift dialog returns a list of shift ids to add on selectedCalendar.
                // Targets depend on the mode: every selected member in multi mode, or a
                // one-element list with the selected cell's member otherwise.
                new XPopup.Builder(getMContext()).asCustom(new ShiftMultiScheduleDialog(getMContext(), team_id, new ShiftMultiScheduleDialog.OnSelectListener() {
                    @Override
                    public void OnSelected(View view, List<String> shifts) {
                        // A null or empty shift list stops here with a toast asking for a shift;
                        // no request is sent.
                        if (shifts == null || shifts.size() == 0) {
                            ToastUtils.show("请选择班次");
                            return;
                        }

                        if (isMultiple) {
                            // Multi mode with nobody selected also stops with a toast.
                            if (selectedUserIds == null || selectedUserIds.size() == 0) {
                                ToastUtils.show("请选择需要排班的人");
                                return;
                            }
                            insertMultiSchedule(shifts, selectedUserIds);
                        } else {
                            if (StringUtils.isEmpty(selectedCellUserId)) {
                                ToastUtils.show("请选择需要排班的人");
                            } else {
                                // Wrapped in a list because insertMultiSchedule always sends a
                                // list of user ids.
                                List<String> temp = new ArrayList<>();
                                temp.add(selectedCellUserId);
                                insertMultiSchedule(shifts, temp);
                            }
                        }
                    }
                })).show();

            }
        });

        llScheduleRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remarks work on one schedule at a time, so multi mode only shows a toast.
                if (isMultiple) {
                    ToastUtils.show("暂时只支持为单个班次设置备注！");
                } else {
                    // A remark needs a selected member, schedule and shift. selectScheduleId and
                    // selectShiftId are empty when the selected cell has no schedule that day,
                    // which stops the dialog from opening.
                    if (StringUtils.isEmpty(selectedCellUserId) || StringUtils.isEmpty(selectScheduleId) || StringUtils.isEmpty(selectShiftId) || StringUtils.isEmpty(selectedCalendar.toString())) {
                        ToastUtils.show("请先选择需要添加备注的班次");
                        return;
                    } else {
                        remarkDialog = (RemarkDialogV2) new XPopup.Builder(getMContext()).asCustom(new RemarkDialogV2(getMContext(), remark, false, new RemarkDialogV2.OnRemarkListener() {
                            @Override
                            public void OnRemarkEdit(View view, String editRemark) {

                            }

                            @Override
                            public void OnRemarkConfirm(View view, String dRemark) {
                                // Keeps the text so the next dialog opens with it, then sends it
                                // for the selected cell's schedule on selectedCalendar.
                                remark = dRemark;
                                setRemark(remark, selectedCellUserId, selectScheduleId, selectShiftId, selectedCalendar);
                            }

                            @Override
                            public void OnRemarkDelete(View view) {

                            }
                        }));
                        remarkDialog.show();
                    }
                }
            }
        });

        llScheduleAi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens automatic scheduling for this team; only the team id is passed.
                Intent intent = new Intent(getMContext(), GroupAIScheduleActivity.class);
                intent.putExtra("team_id", team_id);
                startActivity(intent);
            }
        });

        // 展开/收起
        boolean isExpand = SPStaticUtils.getBoolean("isExpand", false);
        // The stored isExpand flag defaults to false, which shows the content with the down icon;
        // true hides the content and shows the up icon.
        if (isExpand) {
            ivExpand.setImageResource(R.mipmap.ic_shang);
            slExpandContent.setVisibility(View.GONE);
        } else {
            ivExpand.setImageResource(R.mipmap.ic_xia);
            slExpandContent.setVisibility(View.VISIBLE);
        }

        slExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored flag instead of keeping a field, then flips it, applies it and
                // writes it back, so the state survives leaving the screen. Example: a stored
                // false becomes true, and slExpandContent is hidden.
                boolean isExpand = SPStaticUtils.getBoolean("isExpand", false);
                isExpand = !isExpand;
                if (isExpand) {
                    ivExpand.setImageResource(R.mipmap.ic_shang);
                    slExpandContent.setVisibility(View.GONE);
                } else {
                    ivExpand.setImageResource(R.mipmap.ic_xia);
                    slExpandContent.setVisibility(View.VISIBLE);
                }
                SPStaticUtils.put("isExpand", isExpand);
            }
        });

        // 显示/隐藏其他菜单
        boolean isShowHide = SPStaticUtils.getBoolean("isShowHide", false);
        // Same pattern for the extra menu: a stored true hides llOtherMenu, and the default false
        // shows it.
        if (isShowHide) {
            icShowHideOther.setImageResource(R.mipmap.ic_hide);
            llOtherMenu.setVisibility(View.GONE);
        } else {
            icShowHideOther.setImageResource(R.mipmap.ic_show);
            llOtherMenu.setVisibility(View.VISIBLE);
        }

        icShowHideOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips and persists the menu flag exactly as the expand toggle above does.
                boolean isShowHide = SPStaticUtils.getBoolean("isShowHide", false);
                isShowHide = !isShowHide;
                if (isShowHide) {
                    icShowHideOther.setImageResource(R.mipmap.ic_hide);
                    llOtherMenu.setVisibility(View.GONE);
                } else {
                    icShowHideOther.setImageResource(R.mipmap.ic_show);
                    llOtherMenu.setVisibility(View.VISIBLE);
                }
                SPStaticUtils.put("isShowHide", isShowHide);
            }
        });
    }

    @Override
    public void initData() {
        // Order matters. initAdapter creates the adapters that both request callbacks write into,
        // the requests use team_id and indexCalendar set earlier, and initObs comes last, so
        // refetches triggered by observers find the adapters ready.
        initAdapter();
        getShiftList();
        getGroupScheduling(indexCalendar, false);
        initObs();
    }

    /**
     * Builds two horizontal shift lists and the member grid. The first list is tap-to-assign; the
     * preview list gets no click listener here. The config is then applied to the grid.
     */
    private void initAdapter() {
        shiftGroupMainAdapter = new ShiftScheduleAdapter();
        rvShift.setAdapter(shiftGroupMainAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getMContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvShift.setLayoutManager(manager);

        shiftGroupMainPreviewAdapter = new ShiftScheduleAdapter();
        rvShiftPreview.setAdapter(shiftGroupMainPreviewAdapter);
        LinearLayoutManager managerPreview = new LinearLayoutManager(getMContext());
        managerPreview.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvShiftPreview.setLayoutManager(managerPreview);

        shiftGroupMainAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                //播放声音+震动
                if (configBean.isOpen_sound()) {
                    if (soundPoolUtil != null) {
                        soundPoolUtil.play(1);
                        VibrateUtils.vibrate(50);
                    }
                }

                // The date is rebuilt as yyyy-MM-dd. Month 3 and day 5 first give …-3-5 00:00:00,
                // which is parsed and formatted back with zero padding as …-03-05.
                createGroupScheduling(shiftGroupMainAdapter.getShiftListBeans().get(position).getShiftId(),
                        TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00",
                                selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay())), "yyyy-MM-dd"));
            }
        });


        // The grid receives selectedUserIds at construction and starts on the strip's current
        // week.
        memberSchedulingAdapter = new GroupMemberSchedulingAdapter(selectedUserIds, getActivity());
        memberSchedulingAdapter.setCalendars(cvSchedulingGroup.getCurrentWeekCalendars());

        //看看配置文件，定好一周开始时间
        if (!configBean.isShow_first_day_sunday()) {
            // The strip starts on Sunday when show_first_day_sunday is true, so MonFirst is the
            // negation of that flag. This keeps grid columns aligned with strip days.
            memberSchedulingAdapter.setMonFirst(true);
        } else {
            memberSchedulingAdapter.setMonFirst(false);
        }

        // shift_type 2 turns all-colour mode off; any other value turns it on.
        if (configBean.getShift_type() == 2) {
            memberSchedulingAdapter.setAllColor(false);
        } else {
            memberSchedulingAdapter.setAllColor(true);
        }

        //看看配置，班次上是否显示时间
        if (configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
            // Time label mode comes from the two flags: start and end give 0, start only gives 1,
            // end only gives 2, and neither gives 3.
            memberSchedulingAdapter.setSchemeTimeType(0);
        } else if (configBean.isShow_shift_start_time() && !configBean.isShow_shift_end_time()) {
            memberSchedulingAdapter.setSchemeTimeType(1);
        } else if (!configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
            memberSchedulingAdapter.setSchemeTimeType(2);
        } else {
            memberSchedulingAdapter.setSchemeTimeType(3);
        }

        //看看配置，班次上是否显示图标
        memberSchedulingAdapter.setShowIcon(configBean.isShow_icon());

        //看看配置，说是否显示班次时间
        memberSchedulingAdapter.setShowDuration(configBean.isShow_duration());

        srvSchedulingGroup.setAdapter(memberSchedulingAdapter);
        srvSchedulingGroup.setLayoutManager(new LinearLayoutManager(getMContext()));
        memberSchedulingAdapter.setOnMemberClickListener(new GroupMemberSchedulingAdapter.OnMemberClickListener() {

            @Override
            public void onRowClick(View view, int position) {

                // Toggles the row's member in selectedUserIds. Removing the member switches to
                // single mode with that member as the cell target; adding switches to multi mode
                // and clears the cell target. Example: tapping the selected row of member A
                // removes A and makes A the single target.
                if (selectedUserIds.contains(memberSchedulingAdapter.getSchedulingListBeans().get(position).getUserId())) {
                    isMultiple = false;
                    selectedCellUserId = memberSchedulingAdapter.getSchedulingListBeans().get(position).getUserId();
                    selectedUserIds.remove(memberSchedulingAdapter.getSchedulingListBeans().get(position).getUserId());
                } else {
                    isMultiple = true;
                    selectedCellUserId = "";
                    selectedUserIds.add(memberSchedulingAdapter.getSchedulingListBeans().get(position).getUserId());
                }

                // The adapter gets the list, the tapped row and the current cell, so it can redraw
                // the selection and the member count in tvUserCount.
                memberSchedulingAdapter.setSelectedUser_ids(selectedUserIds, true, position, memberSchedulingAdapter.getSelectCell(), tvUserCount);

                // The select-all icon is checked only when every row is selected.
                if (memberSchedulingAdapter.getSelectedUser_ids().size() == memberSchedulingAdapter.getSchedulingListBeans().size()) {
                    Glide.with(getMContext()).load(R.drawable.radiobutton_checked_ic).into(ivAllCheck);
                } else {
                    Glide.with(getMContext()).load(R.drawable.radiobutton_normal_ic).into(ivAllCheck);
                }


            }

            @Override
            public void onCellClick(View view, int row, int column) {

                if (selectedUserIds.contains(memberSchedulingAdapter.getSchedulingListBeans().get(row).getUserId())) {
                    isMultiple = true;
                    selectedCellUserId = "";
                } else {
                    isMultiple = false;
                    selectedCellUserId = memberSchedulingAdapter.getSchedulingListBeans().get(row).getUserId();
                }

                // The column picks the day from the adapter's week, and the strip scrolls to it,
                // so selectedCalendar and the strip show the same day.
                memberSchedulingAdapter.setSelectCell(row, column);
                selectedCalendar = memberSchedulingAdapter.getCalendars().get(column);
                cvSchedulingGroup.scrollToCalendar(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());

                // When the member has no schedules at all, the delete button is hidden and the
                // selected ids are cleared, which blocks remarks.
                if (memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules() == null
                        || memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules().size() == 0) {

                    tvDelete.setVisibility(View.INVISIBLE);

                    selectShiftId = "";
                    selectScheduleId = "";

                } else {
                    // Keeps the member's schedules whose scheduleDate string equals the selected
                    // day in yyyy-MM-dd form. The comparison is plain string equality, so only
                    // dates in exactly that zero-padded form match.
                    List<GroupUserSchedulingListBean.Schedules> temp = memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules().stream().filter(schedules -> {
                                return schedules.getScheduleDate().equals(
                                        TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                                selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")), "yyyy-MM-dd"));
                            }
                    ).collect(Collectors.toList());

                    // No schedule on that day is handled like no schedules at all. Otherwise the
                    // first match supplies the shift and schedule ids that the remark button uses.
                    if (temp.size() == 0) {
                        tvDelete.setVisibility(View.INVISIBLE);
                        selectShiftId = "";
                        selectScheduleId = "";
                    } else {
                        tvDelete.setVisibility(View.VISIBLE);
                        selectShiftId = temp.get(0).getShiftId();
                        selectScheduleId = temp.get(0).getScheduleId();
                        // A new delete listener is set on each such click. temp is captured at
                        // this point, while selectedCalendar, isMultiple and selectedUserIds are
                        // fields read when delete is tapped.
                        tvDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Multi mode collects, for each selected member, the ids of that
                                // member's schedules on selectedCalendar's date; rows with null
                                // schedules are dropped by the filter. Example: A and B are
                                // selected, A has one schedule that day and B none, so one id is
                                // sent.
                                if (isMultiple) {
                                    List<String> deleteShedule = new ArrayList<>();
                                    for (String s : selectedUserIds) {
                                        deleteShedule.addAll(memberSchedulingAdapter.getSchedulingListBeans().stream().filter(new Predicate<GroupUserSchedulingListBean>() {
                                                    @Override
                                                    public boolean test(GroupUserSchedulingListBean scheduleBean) {
                                                        if (scheduleBean.getUserId().equals(s) && scheduleBean.getSchedules() != null) {
                                                            return true;
                                                        }
                                                        return false;
                                                    }
                                                }).flatMap(bean -> bean.getSchedules().stream().filter(schedules -> {
                                                    return schedules.getScheduleDate().equals(
                                                            TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                                                    selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")), "yyyy-MM-dd"));
                                                }))
                                                .map(new Function<GroupUserSchedulingListBean.Schedules, String>() {
                                                    @Override
                                                    public String apply(GroupUserSchedulingListBean.Schedules schedules) {
                                                        return schedules.getScheduleId();
                                                    }
                                                })
                                                .collect(Collectors.toList()));
                                    }

                                    deleteMultiSchedule(deleteShedule);
                                } else {
                                    // Single mode deletes every schedule of this member on that
                                    // day, not only the first one shown.
                                    List<String> deleteShedule = temp.stream()
                                            .map(new Function<GroupUserSchedulingListBean.Schedules, String>() {
                                                @Override
                                                public String apply(GroupUserSchedulingListBean.Schedules schedules) {
                                                    return schedules.getScheduleId();
                                                }
                                            })
                                            .collect(Collectors.toList());
                                    deleteMultiSchedule(deleteShedule);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onCellLongClick(View view, int row, int column) {
                if (memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules() == null
                        || memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules().size() == 0) {

                    //没有排班
                } else {
                    for (GroupUserSchedulingListBean.Schedules schedule : memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules()) {
                        // Maps scheduleWeek to a column. With Monday first, week 0 belongs to
                        // column 6 and any other week w to column w − 1, so week 3 is column 2.
                        // With Sunday first, the week equals the column.
                        if (memberSchedulingAdapter.isMonFirst()) {
                            if (schedule.getScheduleWeek() == 0 && column == 6) {
                                if (!StringUtils.isEmpty(schedule.getRemark())) {
                                    BasePopupView po22 = new XPopup.Builder(getMContext()).asCustom(new RemarkDialogV2(getMContext(), schedule.getRemark(), true, new RemarkDialogV2.OnRemarkListener() {
                                        @Override
                                        public void OnRemarkEdit(View view, String editRemark) {
                                            // Editing and deleting both use the schedule found here.
                                            setRemark(editRemark, schedule.getUserId(), schedule.getScheduleId(), schedule.getShiftId(), memberSchedulingAdapter.getCalendars().get(column));
                                        }

                                        @Override
                                        public void OnRemarkConfirm(View view, String dRemark) {

                                        }

                                        @Override
                                        public void OnRemarkDelete(View view) {
                                            deleteRemark(schedule.getUserId(), schedule.getScheduleId());
                                        }
                                    }));
                                    po22.show();
                                    // The Monday-first branches return at the first schedule in
                                    // the pressed column, whether or not it has a remark.
                                    return;
                                } else return;
                            }
                            if (schedule.getScheduleWeek() - 1 == column) {
                                if (!StringUtils.isEmpty(schedule.getRemark())) {
                                    BasePopupView po22 = new XPopup.Builder(getMContext()).asCustom(new RemarkDialogV2(getMContext(), schedule.getRemark(), true, new RemarkDialogV2.OnRemarkListener() {
                                        @Override
                                        public void OnRemarkEdit(View view, String editRemark) {
                                            setRemark(editRemark, schedule.getUserId(), schedule.getScheduleId(), schedule.getShiftId(), memberSchedulingAdapter.getCalendars().get(column));
                                        }

                                        @Override
                                        public void OnRemarkConfirm(View view, String dRemark) {

                                        }

                                        @Override
                                        public void OnRemarkDelete(View view) {
                                            deleteRemark(schedule.getUserId(), schedule.getScheduleId());
                                        }
                                    }));
                                    po22.show();
                                    return;
                                } else return;
                            }
                        } else {
                            // This branch has no return, so the loop goes on and every schedule in
                            // the column that has a remark opens its own dialog.
                            if (schedule.getScheduleWeek() == column) {
                                if (!StringUtils.isEmpty(schedule.getRemark())) {
                                    BasePopupView po22 = new XPopup.Builder(getMContext()).asCustom(new RemarkDialogV2(getMContext(), schedule.getRemark(), true, new RemarkDialogV2.OnRemarkListener() {
                                        @Override
                                        public void OnRemarkEdit(View view, String editRemark) {
                                            setRemark(editRemark, schedule.getUserId(), schedule.getScheduleId(), schedule.getShiftId(), memberSchedulingAdapter.getCalendars().get(column));
                                        }

                                        @Override
                                        public void OnRemarkConfirm(View view, String dRemark) {

                                        }

                                        @Override
                                        public void OnRemarkDelete(View view) {
                                            deleteRemark(schedule.getUserId(), schedule.getScheduleId());
                                        }
                                    }));
                                    po22.show();
                                }
                            }
                        }
                    }

                }

            }
        });
    }


    /**
     * Parses the config from the calendar_show_config preference with Gson, sets the strip's first
     * weekday, creates the sound pool when sound is on, and shows either the editing panel or the
     * shift preview.
     */
    private void initCalendar() {
        Type type = new TypeToken<CalendarShowConfigBean>() {
        }.getType();
        configBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);

        if (configBean.isShow_first_day_sunday()) {
            cvSchedulingGroup.setWeekStarWithSun();
        } else {
            cvSchedulingGroup.setWeekStarWithMon();
        }

        if (configBean.isOpen_sound()) {
            soundPoolUtil = SoundPoolUtil.getInstance(getMContext());
        }

        if (isAdmin) {
            // The admin flag from the arguments sets the starting panel; the isAdmin LiveData in
            // initObs can switch it later.
            llScheduleContent.setVisibility(View.VISIBLE);
            llShiftPreview.setVisibility(View.GONE);
        } else {
            llScheduleContent.setVisibility(View.GONE);
            llShiftPreview.setVisibility(View.VISIBLE);
        }

    }

    private void initObs() {
        // Every observer is bound to this fragment's lifecycle, so LiveData delivers changes only
        // while the fragment is active and drops the observers when it is destroyed.
        groupMainViewModel.getIsUpdateShift().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true flag reloads the shift list; false is ignored.
                if (aBoolean) {
                    getShiftList();
                }
            }
        });

        groupMainViewModel.getIsUpdateGroupMember().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A member change elsewhere reloads the shown week, whatever the flag's value.
                getGroupScheduling(indexCalendar, false);
            }
        });

        groupMainViewModel.getIsAdmin().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Posts the panel switch to the main thread: true shows the editing panel and
                // false the shift preview, the same mapping initCalendar uses.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (aBoolean) {
                            llScheduleContent.setVisibility(View.VISIBLE);
                            llShiftPreview.setVisibility(View.GONE);
                        } else {
                            llScheduleContent.setVisibility(View.GONE);
                            llShiftPreview.setVisibility(View.VISIBLE);
                        }
                    }
                });


            }
        });

        groupMainViewModel.getIsUpdateSchedule().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A schedule change elsewhere also reloads the shown week, whatever the flag's
                // value.
                getGroupScheduling(indexCalendar, false);
            }
        });

        //设置更新
        groupMainViewModel.getIsConfigChange().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Type type = new TypeToken<CalendarShowConfigBean>() {
                }.getType();
                // A config change repeats the config steps of initCalendar and initAdapter. It
                // takes indexCalendar again from the strip, because the first day of the week may
                // have moved between Sunday and Monday.
                configBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);

                if (configBean.isShow_first_day_sunday()) {
                    cvSchedulingGroup.setWeekStarWithSun();
                } else {
                    cvSchedulingGroup.setWeekStarWithMon();
                }

                indexCalendar = cvSchedulingGroup.getCurrentWeekCalendars().get(0);

                //看看配置文件，定好一周开始时间
                if (!configBean.isShow_first_day_sunday()) {
                    memberSchedulingAdapter.setMonFirst(true);
                } else {
                    memberSchedulingAdapter.setMonFirst(false);
                }

                if (configBean.getShift_type() == 2) {
                    memberSchedulingAdapter.setAllColor(false);
                } else {
                    memberSchedulingAdapter.setAllColor(true);
                }

                //看看配置，班次上是否显示时间
                if (configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
                    memberSchedulingAdapter.setSchemeTimeType(0);
                } else if (configBean.isShow_shift_start_time() && !configBean.isShow_shift_end_time()) {
                    memberSchedulingAdapter.setSchemeTimeType(1);
                } else if (!configBean.isShow_shift_start_time() && configBean.isShow_shift_end_time()) {
                    memberSchedulingAdapter.setSchemeTimeType(2);
                } else {
                    memberSchedulingAdapter.setSchemeTimeType(3);
                }

                //看看配置，班次上是否显示图标
                memberSchedulingAdapter.setShowIcon(configBean.isShow_icon());

                //看看配置，说是否显示班次时间
                memberSchedulingAdapter.setShowDuration(configBean.isShow_duration());

                // The header and the data are reloaded after all settings are set, so the grid
                // redraws with the new week start.
                memberSchedulingAdapter.setCalendars(cvSchedulingGroup.getCurrentWeekCalendars());
                getGroupScheduling(indexCalendar, false);

                // The sound pool is created or dropped to match the new flag; the play sites skip
                // sound while it is null.
                if (configBean.isOpen_sound()) {
                    soundPoolUtil = SoundPoolUtil.getInstance(getMContext());
                } else {
                    soundPoolUtil = null;
                }

            }
        });
    }


    private void getShiftList() {
        // Fetches the team's shifts and pushes the same list into both shift adapters.
        EasyHttp.post(this).api(new GetShiftListApi().setData_id(team_id)
                        .setRole_type(2))
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        if (result.getData() != null) {
                            // The field now points at the response list, so later clear() calls
                            // empty that object.
                            shiftListBeans = result.getData();
                        } else {
                            // A null payload clears the current list in place, so both lists show
                            // empty.
                            shiftListBeans.clear();
                        }
                        shiftGroupMainAdapter.setShiftListBeans(shiftListBeans);
                        shiftGroupMainPreviewAdapter.setShiftListBeans(shiftListBeans);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed request also empties both lists, after the base callback has
                        // handled the error.
                        shiftListBeans.clear();
                        shiftGroupMainAdapter.setShiftListBeans(shiftListBeans);
                        shiftGroupMainPreviewAdapter.setShiftListBeans(shiftListBeans);
                    }
                });

    }

    /**
     * Loads every member's schedules for the week starting on calendar, sending its year, month
     * and day. With data, it refreshes the grid, the member count and the selected cell; with
     * isSyc true, it also writes one member's schedules into the device calendar.
     */
    private void getGroupScheduling(Calendar calendar, boolean isSyc) {
        EasyHttp.post(this).api(new GetGroupUserSchedulingApi().setSchedule_year(calendar.getYear())
                        .setSchedule_month(calendar.getMonth())
                        .setSchedule_weekday1(calendar.getDay())
                        .setTeam_id(team_id))
                .request(new HttpCallback<BaseResponse<List<GroupUserSchedulingListBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<GroupUserSchedulingListBean>> result) {
                        if (result.getData() != null && result.getData().size() != 0) {
                            memberSchedulingAdapter.setSchedulingListBeans(result.getData());
                            // The member label shows selected over total at 12 sp; for example, 2
                            // of 5 rows selected gives (2/5).
                            SpanUtils.with(tvUserCount).append("成员\n").append(String.format("(%s/%s)", memberSchedulingAdapter.getSelectedUser_ids().size(), result.getData().size())).setFontSize(12, true).create();

                            // Runs the cell click again on the fresh rows so the delete button and
                            // the selected ids match the new data. The previous row is kept, or
                            // row 0 is used when none was selected (-1). The column comes from
                            // selectedCalendar's week value with the long-press mapping: with
                            // Monday first, week 0 gives column 6 and week w gives w − 1.
                            if (memberSchedulingAdapter.getSelectRow() != -1) {
                                if (memberSchedulingAdapter.isMonFirst()) {
                                    if (GroupScheduleFragment.this.selectedCalendar.getWeek() == 0) {
                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), 6);
                                    } else {
                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), GroupScheduleFragment.this.selectedCalendar.getWeek() - 1);
                                    }
                                } else {
                                    memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), GroupScheduleFragment.this.selectedCalendar.getWeek());
                                }
                            } else {
                                if (memberSchedulingAdapter.isMonFirst()) {
                                    if (selectedCalendar.getWeek() == 0) {
                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, 0, 6);
                                    } else {
                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, 0, selectedCalendar.getWeek() - 1);
                                    }
                                } else {
                                    memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, 0, selectedCalendar.getWeek());
                                }
                            }

                            //同步到日历
                            if (isSyc) {
                                // Only the row whose userId equals the user_id preference is
                                // written to the device calendar.
                                for (GroupUserSchedulingListBean bean : result.getData()) {
                                    if (bean.getUserId().equals(SPStaticUtils.getString("user_id"))) {
                                        sys2Calendar(bean.getSchedules());
                                    }
                                }
                            }
                        } else {
                            // With isSyc, an empty or null result shows a toast that there is
                            // nothing to sync.
                            if (isSyc) {
                                ToastUtils.show("没有排班信息可以同步");
                            }

                            // The empty or null result is still handed to the adapter, so the
                            // previous week's rows are not left on screen.
                            memberSchedulingAdapter.setSchedulingListBeans(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed fetch leaves the grid as it was; only a sync attempt reports
                        // it.
                        if (isSyc) {
                            ToastUtils.show("没有排班信息可以同步");
                        }
                    }
                });
    }

    /**
     * Assigns one shift on schedule_date either to every member in selectedUserIds (multi mode) or
     * to the single cell member, and refuses with a toast when that target is empty. On success it
     * reloads the week and steps the selection one day forward.
     */
    private void createGroupScheduling(String shift_id, String schedule_date) {

        if (isMultiple) {
            if (selectedUserIds.size() == 0) {
                ToastUtils.show("未选择需要排班的人");

            } else {
                EasyHttp.post(this).api(new CreateGroupSchedulingApi().setTeam_id(team_id)
                                .setShift_id(shift_id)
                                .setSchedule_date(schedule_date)
                                .setUserIdList(selectedUserIds))
                        .request(new HttpCallback<BaseResponse<Object>>(this) {
                            @Override
                            public void onSucceed(BaseResponse<Object> result) {
                                // The reload is asynchronous. The step below runs first and moves
                                // selectedCalendar, so when the reload lands, its cell re-click
                                // targets the new day.
                                getGroupScheduling(indexCalendar, false);

                                //根据设置判断是否要自动切换成下一个
                                if (memberSchedulingAdapter.isMonFirst()) {
                                    if (selectedCalendar.getWeek() != 0) {
                                        // The next day is midnight of selectedCalendar plus
                                        // 86,400,000 ms. java.util.Calendar.MONTH is zero-based,
                                        // hence the + 1 before scrolling.
                                        long temp = TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                                selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")) + 24 * 60 * 60 * 1000;
                                        cvSchedulingGroup.scrollToCalendar(TimeUtils.getValueByCalendarField(temp, java.util.Calendar.YEAR),
                                                TimeUtils.getValueByCalendarField(temp, java.util.Calendar.MONTH) + 1,
                                                TimeUtils.getValueByCalendarField(temp, java.util.Calendar.DAY_OF_MONTH));

                                        // Clicking the next cell in code moves selectedCalendar,
                                        // the delete button and the selected ids to that day,
                                        // ready for the next shift tap.
                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);

                                    }
                                } else {
                                    if (selectedCalendar.getWeek() < 6) {
                                        long temp = TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                                selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")) + 24 * 60 * 60 * 1000;
                                        cvSchedulingGroup.scrollToCalendar(TimeUtils.getValueByCalendarField(temp, java.util.Calendar.YEAR),
                                                TimeUtils.getValueByCalendarField(temp, java.util.Calendar.MONTH) + 1,
                                                TimeUtils.getValueByCalendarField(temp, java.util.Calendar.DAY_OF_MONTH));

                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);

                                    }
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
            }
        } else {
            if (StringUtils.isEmpty(selectedCellUserId)) {
                ToastUtils.show("未选择需要排班的人");
            } else {
                List<String> temp = new ArrayList<>();
                temp.add(selectedCellUserId);
                // Same request and same forward step as the multi branch, with a one-member list.
                EasyHttp.post(this).api(new CreateGroupSchedulingApi().setTeam_id(team_id)
                                .setShift_id(shift_id)
                                .setSchedule_date(schedule_date)
                                .setUserIdList(temp))
                        .request(new HttpCallback<BaseResponse<Object>>(this) {
                            @Override
                            public void onSucceed(BaseResponse<Object> result) {
                                getGroupScheduling(indexCalendar, false);

                                //根据设置判断是否要自动切换成下一个
                                if (memberSchedulingAdapter.isMonFirst()) {
                                    if (selectedCalendar.getWeek() != 0) {
                                        long temp = TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                                selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")) + 24 * 60 * 60 * 1000;
                                        cvSchedulingGroup.scrollToCalendar(TimeUtils.getValueByCalendarField(temp, java.util.Calendar.YEAR),
                                                TimeUtils.getValueByCalendarField(temp, java.util.Calendar.MONTH) + 1,
                                                TimeUtils.getValueByCalendarField(temp, java.util.Calendar.DAY_OF_MONTH));

                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);

                                    }
                                } else {
                                    if (selectedCalendar.getWeek() < 6) {
                                        long temp = TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                                selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")) + 24 * 60 * 60 * 1000;
                                        cvSchedulingGroup.scrollToCalendar(TimeUtils.getValueByCalendarField(temp, java.util.Calendar.YEAR),
                                                TimeUtils.getValueByCalendarField(temp, java.util.Calendar.MONTH) + 1,
                                                TimeUtils.getValueByCalendarField(temp, java.util.Calendar.DAY_OF_MONTH));

                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);

                                    }
                                }

                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
            }
        }
    }

    /**
     * Deletes one schedule by id, after sound 2 and a 50 ms vibration when sound is on. The server
     * message always shows; only a successful result reloads the week, hides delete and steps one
     * day forward as createGroupScheduling does.
     */
    private void deleteGroupScheduling(String schedule_id) {
        //播放声音+震动
        if (configBean.isOpen_sound()) {
            if (soundPoolUtil != null) {
                soundPoolUtil.play(2);
                VibrateUtils.vibrate(50);
            }
        }

        EasyHttp.post(this).api(new DeleteSchedulingApi().setSchedule_id(schedule_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show(result.getMessage());
                        if (result.getSuccess()) {
                            getGroupScheduling(indexCalendar, false);
                            tvDelete.setVisibility(View.INVISIBLE);
                            //根据设置判断是否要自动切换成下一个
                            if (memberSchedulingAdapter.isMonFirst()) {
                                if (selectedCalendar.getWeek() != 0) {
                                    long temp = TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                            selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")) + 24 * 60 * 60 * 1000;
                                    cvSchedulingGroup.scrollToCalendar(TimeUtils.getValueByCalendarField(temp, java.util.Calendar.YEAR),
                                            TimeUtils.getValueByCalendarField(temp, java.util.Calendar.MONTH) + 1,
                                            TimeUtils.getValueByCalendarField(temp, java.util.Calendar.DAY_OF_MONTH));

                                    memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);

                                }
                            } else {
                                if (selectedCalendar.getWeek() < 6) {
                                    long temp = TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                            selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")) + 24 * 60 * 60 * 1000;
                                    cvSchedulingGroup.scrollToCalendar(TimeUtils.getValueByCalendarField(temp, java.util.Calendar.YEAR),
                                            TimeUtils.getValueByCalendarField(temp, java.util.Calendar.MONTH) + 1,
                                            TimeUtils.getValueByCalendarField(temp, java.util.Calendar.DAY_OF_MONTH));

                                    memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);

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
     * Asks the server whether syncing is allowed. On success, a confirm dialog starts the sync;
     * otherwise the server message is shown. The sync itself is getGroupScheduling with isSyc
     * true, and it needs the calendar permission group first.
     */
    private void checkSysCalender() {
        EasyHttp.post(this).api(new CheckSysCalenderApi())
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        if (result.getSuccess()) {

                            //显示弹窗
                            new XPopup.Builder(getMContext()).autoDismiss(true)
                                    .asConfirm("提示", "确定要将本周排班信息同步到系统日历吗？", "再想想", "确定", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // If the permission is already granted, the sync
                                                    // starts at once; otherwise XXPermissions asks for
                                                    // it through PermissionInterceptor, and onGranted
                                                    // starts the sync.
                                                    if (XXPermissions.isGranted(getMContext(), Permission.Group.CALENDAR)) {
                                                        getGroupScheduling(indexCalendar, true);
                                                    } else {

                                                        XXPermissions.with(getMContext())
                                                                .permission(Permission.Group.CALENDAR)
                                                                .interceptor(new PermissionInterceptor())
                                                                .request(new OnPermissionCallback() {

                                                                    @Override
                                                                    public void onGranted(List<String> permissions, boolean all) {
                                                                        getGroupScheduling(indexCalendar, true);
                                                                    }

                                                                    @Override
                                                                    public void onDenied(List<String> permissions, boolean never) {
                                                                        if (never) {
                                                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                                            XXPermissions.startPermissionActivity(getMContext(), permissions);
                                                                        } else {
                                                                            // A plain denial only shows a toast, and the sync
                                                                            // does not start.
                                                                            ToastUtils.show("没有权限");
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }
                                            },
                                            new OnCancelListener() {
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

    /**
     * Reports a finished sync to the server. sys2Calendar calls it only when every schedule was
     * written, and only the base callback handles the response.
     */
    private void recordSysCalender() {
        EasyHttp.post(this).api(new SycCalenderApi())
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);


                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Writes the schedules into the device calendar on a worker thread, one event per schedule
     * keyed by schedule id. It then removes events of the synced week that are no longer in the
     * list.
     */
    private void sys2Calendar(List<GroupUserSchedulingListBean.Schedules> scheduls) {
        // Null or empty input returns before the loading popup exists, so no popup is left on
        // screen.
        if (scheduls == null) {
            return;
        }

        if (scheduls.size() == 0) {
            return;
        }

        // The loading popup is dismissed from both onSuccess and onFail, each time posted to the
        // main thread.
        BasePopupView loadView = new XPopup.Builder(getMContext()).asLoading("同步中...").show();

        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {

                // total counts schedules not yet written. Each write that returns 0 or 1 lowers
                // it, and the sync counts as successful only at 0. Example: 3 schedules whose
                // results are 1, 1 and then a value other than 0 or 1 leave total at 1, so the
                // failure toast shows.
                int total = scheduls.size();
                for (GroupUserSchedulingListBean.Schedules schedule : scheduls) {
                    // Start and end are the schedule date joined with the shift's HH:mm min and
                    // max times. The last CalendarEvent argument is the yyyy-MM month of the
                    // start.
                    long startTime = TimeUtils.string2Millis(String.format("%s %s", schedule.getScheduleDate(), schedule.getShiftMinTime()), "yyyy-MM-dd HH:mm");
                    long endTime = TimeUtils.string2Millis(String.format("%s %s", schedule.getScheduleDate(), schedule.getShiftMaxTime()), "yyyy-MM-dd HH:mm");
                    CalendarEvent calendarEvent = new CalendarEvent(schedule.getShiftName(),
                            String.format("%s %s ~ %s", schedule.getScheduleDate(), schedule.getShiftMinTime(), schedule.getShiftMaxTime()),
                            startTime, endTime, -1, schedule.getScheduleId(),
                            TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s %s", schedule.getScheduleDate(), schedule.getShiftMinTime()), "yyyy-MM-dd HH:mm"),
                                    "yyyy-MM"));

                    int newEventId;
                    // The schedule id is the event key: an existing event for it is updated,
                    // otherwise a new one is added, so syncing again does not add a second event
                    // for the same schedule.
                    if (CalendarProviderManager.isEventAlreadyExist(getMContext(), schedule.getScheduleId())) {
                        newEventId = CalendarProviderManager.updateCalendarEventCommonInfo(getMContext(),
                                calendarEvent.getSchedule_id(),
                                calendarEvent.getTitle(),
                                calendarEvent.getDescription(),
                                calendarEvent.getEventLocation(),
                                calendarEvent.getStart(),
                                TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s %s", schedule.getScheduleDate(), schedule.getShiftMinTime()), "yyyy-MM-dd HH:mm"),
                                        "yyyy-MM"));
                    } else {
                        newEventId = CalendarProviderManager.addCalendarEvent(getMContext(), calendarEvent);
                    }

                    //添加成功
                    if (newEventId == 0 || newEventId == 1) {
                        total--;
                    }


                }

                //比对日历和系统数据
                long weekStart = TimeUtils.string2Millis(String.format("%s-%s-%s", indexCalendar.getYear(), indexCalendar.getMonth(), indexCalendar.getDay()), "yyyy-MM-dd");
                // The week runs from midnight of indexCalendar for 7 × 86,400,000 = 604,800,000
                // ms, and the 7L keeps the sum in long arithmetic. The filter below leaves events
                // outside [weekStart, weekEnd) untouched.
                long weekEnd = weekStart + 7L * 24 * 60 * 60 * 1000;
                // Candidates come from selectedCalendar's month in the account returned by
                // obtainCalendarAccountID, and are then narrowed to the synced week.
                List<CalendarEvent> calendarEvents = CalendarProviderManager.
                        queryEventByMonth(getMContext(), CalendarProviderManager.obtainCalendarAccountID(getMContext()),
                                TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s",
                                        selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()), "yyyy-MM-dd"), "yyyy-MM"));

                if (calendarEvents != null && calendarEvents.size() != 0) {
                    for (CalendarEvent calendarEvent : calendarEvents) {
                        if (calendarEvent.getStart() < weekStart || calendarEvent.getStart() >= weekEnd) {
                            continue;
                        }
                        boolean scheduId_falg = false;
                        for (GroupUserSchedulingListBean.Schedules schedule : scheduls) {
                            if (StringUtils.equals(schedule.getScheduleId(), calendarEvent.getSchedule_id())) {
                                scheduId_falg = true;
                                break;
                            }
                        }
                        // Any event of the synced week whose schedule id is not in scheduls is
                        // deleted, so the week is left holding only the events of this batch.
                        if (!scheduId_falg) {
                            CalendarProviderManager.deleteCalendarEvent(getMContext(), calendarEvent.getSchedule_id());
                        }
                    }
                }


                // Runs after all writes and deletions; recordSysCalender is called only on full
                // success.
                if (total == 0) {
                    recordSysCalender();
                    ToastUtils.show("同步成功");
                } else {
                    ToastUtils.show("同步失败");
                }

                // Always returns true; write failures show up through total, not through this
                // result.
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

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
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

    /**
     * Adds every shift in shifts for every user in userids on selectedCalendar's date, then
     * reloads the week. Unlike single assignment, it does not step to the next day.
     */
    private void insertMultiSchedule(List<String> shifts, List<String> userids) {
        EasyHttp.post(this).api(new CreateMultiScheduleApi().setSchedule_date(TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")), "yyyy-MM-dd"))
                        .setTeam_id(team_id)
                        .setShift_id_list(shifts)
                        .setUserIdList(userids))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        getGroupScheduling(indexCalendar, false);


                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                });
    }

    /**
     * Deletes the listed schedule ids, after sound 2 and a 50 ms vibration when sound is on. On
     * success it reloads the week, hides delete and steps one day forward with the same
     * last-column guard as createGroupScheduling.
     */
    private void deleteMultiSchedule(List<String> schedules) {
        //播放声音+震动
        if (configBean.isOpen_sound()) {
            if (soundPoolUtil != null) {
                soundPoolUtil.play(2);
                VibrateUtils.vibrate(50);
            }
        }

        EasyHttp.post(this).api(new DeleteMultiScheduleApi().setSchedule_id_list(schedules))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        getGroupScheduling(indexCalendar, false);
                        tvDelete.setVisibility(View.INVISIBLE);
                        //根据设置判断是否要自动切换成下一个
                        if (memberSchedulingAdapter.isMonFirst()) {
                            if (selectedCalendar.getWeek() != 0) {
                                long temp = TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                        selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")) + 24 * 60 * 60 * 1000;
                                cvSchedulingGroup.scrollToCalendar(TimeUtils.getValueByCalendarField(temp, java.util.Calendar.YEAR),
                                        TimeUtils.getValueByCalendarField(temp, java.util.Calendar.MONTH) + 1,
                                        TimeUtils.getValueByCalendarField(temp, java.util.Calendar.DAY_OF_MONTH));

                                memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);

                            }
                        } else {
                            if (selectedCalendar.getWeek() < 6) {
                                long temp = TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                        selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), "00:00:00")) + 24 * 60 * 60 * 1000;
                                cvSchedulingGroup.scrollToCalendar(TimeUtils.getValueByCalendarField(temp, java.util.Calendar.YEAR),
                                        TimeUtils.getValueByCalendarField(temp, java.util.Calendar.MONTH) + 1,
                                        TimeUtils.getValueByCalendarField(temp, java.util.Calendar.DAY_OF_MONTH));

                                memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);

                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                });

    }

    /**
     * Sends remark text for one schedule, naming the member, schedule, shift and the day formatted
     * as yyyy-MM-dd, then reloads the shown week.
     */
    private void setRemark(String remark, String user_id, String schedule_id, String shift_id, Calendar day) {
        // The caller names the schedule: the selected cell's, or the long-pressed one's.
        EasyHttp.post(this).api(new SetRemarkApi().setUser_id(user_id)
                        .setSchedule_id(schedule_id)
                        .setShift_id(shift_id)
                        .setSchedule_date(TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s %s",
                                day.getYear(), day.getMonth(), day.getDay(), "00:00:00")), "yyyy-MM-dd"))
                        .setRemark(remark))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        getGroupScheduling(indexCalendar, false);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                });

    }

    /**
     * Removes the remark of one member's schedule, then reloads the shown week.
     */
    private void deleteRemark(String user_id, String schedule_id) {
        EasyHttp.post(this).api(new DeleteRemarkApi().setUser_id(user_id)
                        .setSchedule_id(schedule_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        getGroupScheduling(indexCalendar, false);

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, this repeats the status-bar setup from
        // initView, so vTop padding and dark status icons match this screen.
        if (!hidden) {
            ImmersionBar.with(this).titleBar(vTop).transparentStatusBar().navigationBarColor(R.color.white).statusBarDarkFont(true, 0.2f).init();
        }
    }
}
