/*
 * Shows one team's schedules for a single week as a grid of members by day, under a week calendar,
 * and lets the user assign, delete and annotate shifts for one or several members. initView wires
 * the calendar, title bar and buttons. initData builds the shift bar and the member grid and
 * relies on the views initView looked up, so it has to run after it. getGroupScheduling loads the
 * week that starts at indexCalendar and then replays a cell click, so the delete button and the
 * assignment target follow the fresh data. A shift tap goes to createGroupScheduling, which posts
 * the new schedule, refetches, and moves the selection one day ahead. A sync request calls
 * getGroupScheduling with isSys set, which hands the current user's schedules to sys2Calendar;
 * that method writes device calendar events on a background thread.
 */
package com.dl.schedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.activity.GroupJoinActivity;
import com.dl.schedule.activity.GroupManageActivity;
import com.dl.schedule.activity.GroupShiftLoopActivity;
import com.dl.schedule.activity.PreViewWebViewActivity;
import com.dl.schedule.activity.ScanCodeActivity;
import com.dl.schedule.activity.ShiftListActivity;
import com.dl.schedule.activity.UserManageActivity;
import com.dl.schedule.adapter.GroupMemberSchedulingAdapter;
import com.dl.schedule.adapter.ShiftGroupMainAdapter;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.bean.CalendarEvent;
import com.dl.schedule.bean.GroupUserSchedulingListBean;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CheckSysCalenderApi;
import com.dl.schedule.http.api.CreateGroupSchedulingApi;
import com.dl.schedule.http.api.DeleteSchedulingApi;
import com.dl.schedule.http.api.GetGroupUserSchedulingApi;
import com.dl.schedule.http.api.GetShiftListApi;
import com.dl.schedule.http.api.SycCalenderApi;
import com.dl.schedule.utils.CalendarProviderManager;
import com.dl.schedule.utils.SoundPoolUtil;
import com.dl.schedule.utils.YykTimeUtils;
import com.dl.schedule.viewModel.MainViewModel;
import com.dl.schedule.widget.MenuDrawerPopupView;
import com.dl.schedule.widget.RemarkDialog;
import com.dl.schedule.widget.RemarkInputDialog;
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
import com.lihang.ShadowLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends BaseFragment, which supplies findViewById, getMContext and the init, initView and
 * initData hooks overridden below.
 */
public class GroupSchedulingFragment extends BaseFragment {

    private TitleBar tbScheduling;
    private MainViewModel mainViewModel;
    private LinearLayout llGroup;
    private Button btnWeekPre;
    private Button btnWeekNext;
    private LinearLayout llAllCheck;
    private ImageView ivAllCheck;
    private TextView tvUserCount;
    private CalendarView cvSchedulingGroup;
    private RecyclerView srvSchedulingGroup;
    private LinearLayout llAdminShift;
    private LinearLayout llScheduleDelete;
    private ImageView ivSchedulingDelete;
    private TextView textView10;
    private LinearLayout llGroupShift;
    private RecyclerView rvShift;
    private ConstraintLayout csShiftRemake;
    private ShadowLayout slShiftRemake;
    private TextView tvDate;
    private Button btnScheduleCycle;

    /**
     * Team whose schedules are shown. It is read from the arguments in onCreate and sent with
     * every shift, schedule, preview and rotation request. Null or empty makes initData hide the
     * shift row and skip the observers and first fetches.
     */
    private String team_id;
    /**
     * Only controls whether llAdminShift is shown in initView; nothing else in this class reads
     * it.
     */
    private boolean isAdmin = false;
    /**
     * Remark attached to every schedule created here. The remark dialog sets it and also writes it
     * to the "groupRemark" preference; it starts empty for each new fragment.
     */
    private String remark = "";
    /**
     * Shifts listed in the horizontal bar. After each successful load, one extra ShiftListBean(1)
     * is appended after the server's entries.
     */
    private List<ShiftListBean> shiftListBeans = new ArrayList<>();
    /**
     * Ids of members ticked in the grid. In multiple mode a tapped shift is assigned to all of
     * them. The same list object is handed to the member adapter's constructor and passed back
     * through setSelectedUser_ids.
     */
    private List<String> selectedUserIds = new ArrayList<>();
    /**
     * Target of a single-member assignment, set when a cell of an unticked member is clicked.
     * Empty means a shift tap in single mode does nothing.
     */
    private String selectedCellUserId = "";
    /**
     * Chooses the target in createGroupScheduling: true sends selectedUserIds, false sends only
     * selectedCellUserId. Row clicks and cell clicks both rewrite it.
     */
    private boolean isMultiple = false;
    private ShiftGroupMainAdapter shiftGroupMainAdapter;
    private GroupMemberSchedulingAdapter memberSchedulingAdapter;
    /**
     * Day a new schedule is dated to, and the day whose column getGroupScheduling re-selects after
     * each load. It starts as the first day of the current week.
     */
    private Calendar selectedCalendar;
    /**
     * First day of the displayed week. Its year, month and day form the getGroupScheduling query,
     * and its midnight starts the sync cleanup window in sys2Calendar.
     */
    private Calendar indexCalendar;
    private ImageView ivShiftImg;
    private TextView rvShiftTitle;
    /**
     * Team name from the "groupName" preference, shown as the title bar text when it is not empty.
     */
    private String title;
    /**
     * Built on first use and then reused, so it keeps the remark text it was created with rather
     * than being rebuilt per tap.
     */
    private RemarkInputDialog remarkInputDialog;
    /**
     * Null while sound is off. onShiftClick checks it before playing, and the sound observer in
     * initObs swaps it at runtime.
     */
    private SoundPoolUtil soundPoolUtil;

    /**
     * Packs the team id and admin flag into the fragment arguments, so onCreate can read them
     * back, including after the system recreates the fragment.
     */
    public static GroupSchedulingFragment newInstance(String team_id, boolean isAdmin) {
        GroupSchedulingFragment fragment = new GroupSchedulingFragment();
        Bundle args = new Bundle();
        args.putString("team_id", team_id);
        args.putBoolean("isAdmin", isAdmin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, team_id stays null and isAdmin false; initData then treats the screen
        // as having no team.
        if (getArguments() != null) {
            team_id = getArguments().getString("team_id");
            isAdmin = getArguments().getBoolean("isAdmin");
        }
        // Scoped to the host activity, so this fragment shares one MainViewModel instance with
        // anything else that asks that activity for it; initObs subscribes to its flags.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);

        // super.onCreate runs after the arguments and view model are in place, so both are ready
        // for whatever the base class does next.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();

        // Read once here; initView shows it as the title or falls back to a fixed team label when
        // it is empty.
        title = SPStaticUtils.getString("groupName", "");

        // Sound defaults to on when the preference was never set. When it is off, the pool stays
        // null until the sound observer switches it on.
        if (SPStaticUtils.getBoolean("sound", true)) {
            soundPoolUtil = SoundPoolUtil.getInstance(getMContext());
        }
    }

    @Override
    public void initView() {
        tbScheduling = (TitleBar) findViewById(R.id.tb_scheduling);
        llGroup = (LinearLayout) findViewById(R.id.ll_group);
        btnWeekPre = (Button) findViewById(R.id.btn_week_pre);
        btnWeekNext = (Button) findViewById(R.id.btn_week_next);
        llAllCheck = (LinearLayout) findViewById(R.id.ll_all_check);
        ivAllCheck = (ImageView) findViewById(R.id.iv_all_check);
        tvUserCount = (TextView) findViewById(R.id.tv_user_count);
        cvSchedulingGroup = (CalendarView) findViewById(R.id.cv_scheduling_group);
        srvSchedulingGroup = (RecyclerView) findViewById(R.id.srv_scheduling_group);
        llAdminShift = (LinearLayout) findViewById(R.id.ll_admin_shift);
        llScheduleDelete = (LinearLayout) findViewById(R.id.ll_schedule_delete);
        ivSchedulingDelete = (ImageView) findViewById(R.id.iv_scheduling_delete);
        textView10 = (TextView) findViewById(R.id.textView10);
        llGroupShift = (LinearLayout) findViewById(R.id.ll_group_shift);
        rvShift = (RecyclerView) findViewById(R.id.rv_shift);
        csShiftRemake = (ConstraintLayout) findViewById(R.id.cs_shift_remake);
        slShiftRemake = (ShadowLayout) findViewById(R.id.sl_shift_remake);
        ivShiftImg = (ImageView) findViewById(R.id.iv_shift_img);
        rvShiftTitle = (TextView) findViewById(R.id.rv_shift_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        btnScheduleCycle = (Button) findViewById(R.id.btn_schedule_cycle);

        // Same preference and default that initData passes to setMonFirst, so the calendar's week
        // order and the grid's weekday-to-column mapping agree.
        if (SPStaticUtils.getBoolean("calendar_first_day")) {
            cvSchedulingGroup.setWeekStarWithMon();
        } else {
            cvSchedulingGroup.setWeekStarWithSun();
        }

        // Admin-only controls are hidden with GONE, so they take no layout space for other
        // members.
        if (isAdmin) {
            llAdminShift.setVisibility(View.VISIBLE);
        } else {
            llAdminShift.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(title)) {
            tbScheduling.setTitle("团队排班");
        } else {
            tbScheduling.setTitle(title);
        }

        // Header shows the calendar's current year and month; onMonthChange below keeps it in step
        // as the calendar moves.
        tvDate.setText(String.format("%s年%s月", cvSchedulingGroup.getCurYear(), cvSchedulingGroup.getCurMonth()));
        // Both start at the first day of the visible week. The first fetch covers this week, and
        // the first shift tap targets that first day until a cell is picked.
        selectedCalendar = cvSchedulingGroup.getCurrentWeekCalendars().get(0);
        indexCalendar = cvSchedulingGroup.getCurrentWeekCalendars().get(0);

        // On each week change, the fetch moves to the new first day and the grid receives the new
        // seven days, so its columns line up with the dates shown.
        cvSchedulingGroup.setOnWeekChangeListener(new CalendarView.OnWeekChangeListener() {
            @Override
            public void onWeekChange(List<Calendar> weekCalendars) {
                indexCalendar = weekCalendars.get(0);
                getGroupScheduling(indexCalendar, false);
                // Before initData has built the adapter (no login), only the fetch is made.
                if (memberSchedulingAdapter != null) {
                    memberSchedulingAdapter.setCalendars(weekCalendars);
                }
            }
        });

        // Picks made on the calendar itself also move the date that new schedules are assigned to.
        cvSchedulingGroup.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only the date changes here; the grid cell and the assignment target stay as they
                // were.
                selectedCalendar = calendar;
            }
        });

        cvSchedulingGroup.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                tvDate.setText(String.format("%s年%s月", year, month));
            }
        });

        // These buttons only page the calendar; refetching is left to the week-change listener
        // above.
        btnWeekNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cvSchedulingGroup.scrollToNext(true);
            }
        });
        btnWeekPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cvSchedulingGroup.scrollToPre(true);
            }
        });

        tbScheduling.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                // The drawer opens only when a "token" preference is stored. The same check guards
                // the preview action on the right and the remark tile.
                if (SPStaticUtils.contains("token")) {
                    new XPopup.Builder(getMContext())
                            .popupPosition(PopupPosition.Left)
                            .asCustom(
                                    new MenuDrawerPopupView(getMContext(), new MenuDrawerPopupView.OnMenuClickListener() {
                                        @Override
                                        public void onUserGroupClick(int index, String data_id, boolean isAdmin) {
                                            // Index 1 opens a single-user schedule for data_id;
                                            // any other index opens another team screen with its
                                            // admin flag. The new fragment is added to the same
                                            // container with the tag "scheduling" before this one
                                            // removes itself.
                                            if (index == 1) {
                                                FragmentUtils.add(getParentFragmentManager(), UserSchedulingFragment.newInstance(data_id), R.id.ns_home, "scheduling", false);
                                            } else {
                                                FragmentUtils.add(getParentFragmentManager(), GroupSchedulingFragment.newInstance(data_id, isAdmin), R.id.ns_home, "scheduling", false);
                                            }
                                            FragmentUtils.remove(GroupSchedulingFragment.this);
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
                                            // The scanner opens at once if camera permission is
                                            // already held, otherwise after the user grants it; a
                                            // denial only shows a toast.
                                            if (XXPermissions.isGranted(getMContext(), Permission.CAMERA)) {
                                                ActivityUtils.startActivity(ScanCodeActivity.class);
                                            } else {
                                                XXPermissions.with(getMContext())
                                                        .permission(Permission.CAMERA)
                                                        .request(new OnPermissionCallback() {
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
                                    })
                            ).show();
                } else {
                    ToastUtils.show("请先登录");
                }
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                if (SPStaticUtils.contains("token")) {
                    // The preview covers the whole month that contains selectedCalendar.
                    // YykTimeUtils gives that month's first and last dates, which become the start
                    // and end query values next to team_id.
                    Date date = TimeUtils.millis2Date(selectedCalendar.getTimeInMillis());
                    String minMonthDate = YykTimeUtils.getMinMonthDate(date);
                    String maxMonthDate = YykTimeUtils.getMaxMonthDate(date);
                    Intent intent = new Intent(getMContext(), PreViewWebViewActivity.class);
                    intent.putExtra("url", String.format("https://app.example/h5_report/#/preview-app" + "?startDate=%s&endDate=%s&team_id=%s", minMonthDate, maxMonthDate, team_id));
                    intent.putExtra("title", "排班表预览");
                    // Opens the web preview with the built address and a fixed preview title.
                    startActivity(intent);
                } else {
                    ToastUtils.show("请先登录");
                }
            }
        });

        // Sized once during view setup; see initOptions.
        initOptions();

        llAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to select before initData has built the adapter, which only happens when
                // logged in.
                if (memberSchedulingAdapter == null) {
                    return;
                }
                // Toggles on counts. If every listed member is already ticked, all are unticked;
                // otherwise the selection is replaced with every member's id in list order.
                // Example: with 3 of 5 ticked, a tap gives 5 of 5, and a second tap gives 0 of 5.
                if (memberSchedulingAdapter.getSelectedUser_ids().size() == memberSchedulingAdapter.getSchedulingListBeans().size()) {
                    selectedUserIds.clear();
                    Glide
                            .with(getMContext())
                            .load(R.mipmap.ic_checkbox_false)
                            .into(ivAllCheck);
                } else {
                    selectedUserIds.clear();
                    for (int i = 0; i < memberSchedulingAdapter.getSchedulingListBeans().size(); i++) {
                        selectedUserIds.add(memberSchedulingAdapter.getSchedulingListBeans().get(i).getUserId());
                    }
                    Glide
                            .with(getMContext())
                            .load(R.mipmap.ic_checkbox_ture)
                            .into(ivAllCheck);
                }
                // Row and cell arguments are -1 here, while onRowClick passes the tapped row and
                // the current cell; tvUserCount is passed so the adapter can refresh the count.
                memberSchedulingAdapter.setSelectedUser_ids(selectedUserIds, true, -1, -1, tvUserCount);
            }
        });

        slShiftRemake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPStaticUtils.contains("token")) {
                    // The dialog is built once, seeded with the current remark, and then reused on
                    // later taps.
                    if (remarkInputDialog == null) {
                        remarkInputDialog = (RemarkInputDialog) new XPopup.Builder(getMContext())
                                .autoOpenSoftInput(true)
                                .isViewMode(true)
                                .asCustom(new RemarkInputDialog(getMContext(), new RemarkInputDialog.OnInputListener() {
                                    @Override
                                    public void onInput(String content) {
                                        // A new remark only affects schedules created after this
                                        // point; schedules already made are not changed here.
                                        remark = content;
                                        SPStaticUtils.put("groupRemark", remark);
                                    }
                                }, remark));
                        remarkInputDialog.show();
                    } else {
                        remarkInputDialog.show();
                    }
                } else {
                    ToastUtils.show("请先登录");
                }
            }
        });

        btnScheduleCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMContext(), GroupShiftLoopActivity.class);
                // The rotation screen gets the stored user_id as data_id together with this team's
                // id.
                intent.putExtra("data_id", SPStaticUtils.getString("user_id"));
                intent.putExtra("team_id", team_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Without a token no adapters are built. The grid and shift taps then stay inert, and
        // handlers that check for a null adapter return early.
        if (SPStaticUtils.contains("token")) {
            shiftGroupMainAdapter = new ShiftGroupMainAdapter();
            rvShift.setAdapter(shiftGroupMainAdapter);
            LinearLayoutManager groupMolLinearLayoutManager = new LinearLayoutManager(getMContext());
            // Shift buttons scroll sideways in a single row.
            groupMolLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rvShift.setLayoutManager(groupMolLinearLayoutManager);

            // Rows are members, and columns are the seven days of the current week in the
            // calendar's start-day order.
            memberSchedulingAdapter = new GroupMemberSchedulingAdapter(selectedUserIds, getActivity());
            memberSchedulingAdapter.setCalendars(cvSchedulingGroup.getCurrentWeekCalendars());
            // Column 0 is Monday when true and Sunday when false; onCellClick and
            // getGroupScheduling rely on this when they map weekdays to columns.
            memberSchedulingAdapter.setMonFirst(SPStaticUtils.getBoolean("calendar_first_day", false));

            srvSchedulingGroup.setAdapter(memberSchedulingAdapter);
            srvSchedulingGroup.setLayoutManager(new LinearLayoutManager(getMContext()));
            // getGroupScheduling, createGroupScheduling and deleteGroupScheduling also call this
            // listener directly with a null view to replay a selection, so onCellClick must not
            // use its view.
            memberSchedulingAdapter.setOnMemberClickListener(new GroupMemberSchedulingAdapter.OnMemberClickListener() {
                @Override
                public void onRowClick(View view, int position) {
                    //团队成员单击
                    if (selectedUserIds.contains(memberSchedulingAdapter.getSchedulingListBeans().get(position).getUserId())) {
                        // Tapping a ticked member unticks them and switches to single mode aimed
                        // at that member. Tapping an unticked member ticks them and switches to
                        // multiple mode with no single target.
                        isMultiple = false;
                        selectedCellUserId = memberSchedulingAdapter.getSchedulingListBeans().get(position).getUserId();
                        selectedUserIds.remove(memberSchedulingAdapter.getSchedulingListBeans().get(position).getUserId());
                    } else {
                        isMultiple = true;
                        selectedCellUserId = "";
                        selectedUserIds.add(memberSchedulingAdapter.getSchedulingListBeans().get(position).getUserId());
                    }

                    // The adapter redraws the ticks and the count in tvUserCount, receiving the
                    // tapped row and keeping the current cell.
                    memberSchedulingAdapter.setSelectedUser_ids(selectedUserIds, true, position, memberSchedulingAdapter.getSelectCell(), tvUserCount);

                    // The select-all icon mirrors whether every row is ticked: 5 of 5 shows
                    // checked, 4 of 5 unchecked.
                    if (memberSchedulingAdapter.getSelectedUser_ids().size() == memberSchedulingAdapter.getSchedulingListBeans().size()) {
                        Glide
                                .with(getMContext())
                                .load(R.mipmap.ic_checkbox_ture)
                                .into(ivAllCheck);
                    } else {
                        Glide
                                .with(getMContext())
                                .load(R.mipmap.ic_checkbox_false)
                                .into(ivAllCheck);
                    }
                }

                @Override
                public void onCellClick(View view, int row, int cell) {
                    //排班单击
                    if (selectedUserIds.contains(memberSchedulingAdapter.getSchedulingListBeans().get(row).getUserId())) {
                        // A ticked row means the next shift goes to all ticked members. An
                        // unticked row narrows it to this member alone, even when others stay
                        // ticked.
                        isMultiple = true;
                        selectedCellUserId = "";
                    } else {
                        isMultiple = false;
                        selectedCellUserId = memberSchedulingAdapter.getSchedulingListBeans().get(row).getUserId();
                    }

                    // Marks the cell, then makes its day the assignment date and moves the
                    // calendar there, so the next shift tap is dated to this column.
                    memberSchedulingAdapter.setSelectCell(row, cell);

                    selectedCalendar = memberSchedulingAdapter.getCalendars().get(cell);
                    cvSchedulingGroup.scrollToCalendar(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());

                    // A member with no schedules this week has nothing to delete, so the button is
                    // hidden and the search stops.
                    if (memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules() == null || memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules().size() == 0) {
                        llScheduleDelete.setVisibility(View.GONE);
                        return;
                    }

                    // Finds the schedule in the tapped column. getScheduleWeek is 0 for Sunday to
                    // 6 for Saturday. In Monday-first order column = week - 1 and Sunday maps to
                    // column 6; in Sunday-first order column = week. Example: Wednesday (3) is
                    // column 2 or column 3. The first match shows the button and binds it; when
                    // nothing matches, the last miss leaves it hidden.
                    for (GroupUserSchedulingListBean.Schedules schedule : memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules()) {
                        if (memberSchedulingAdapter.isMonFirst()) {
                            if (schedule.getScheduleWeek() == 0 && cell == 6) {
                                llScheduleDelete.setVisibility(View.VISIBLE);
                                llScheduleDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The listener is rebound on every match, so the button
                                        // always deletes the schedule of the most recently matched
                                        // cell.
                                        deleteGroupScheduling(schedule.getScheduleId());
                                    }
                                });
                                return;
                            } else if (schedule.getScheduleWeek() - 1 == cell) {
                                llScheduleDelete.setVisibility(View.VISIBLE);
                                llScheduleDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteGroupScheduling(schedule.getScheduleId());
                                    }
                                });
                                return;
                            } else {
                                llScheduleDelete.setVisibility(View.GONE);
                            }
                        } else {
                            if (schedule.getScheduleWeek() == cell) {
                                llScheduleDelete.setVisibility(View.VISIBLE);
                                llScheduleDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteGroupScheduling(schedule.getScheduleId());
                                    }
                                });
                                return;
                            } else {
                                llScheduleDelete.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // Uses the same weekday-to-column mapping as onCellClick. A matching schedule with
                // a non-empty remark shows that remark in a popup without a shadow backdrop,
                // anchored at the cell, which closes after 1000 ms.
                @Override
                public void onCellLongClick(View view, int row, int cell) {
                    //排班长按
                    if (memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules() == null || memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules().size() == 0) {
                        return;
                    }

                    for (GroupUserSchedulingListBean.Schedules schedules : memberSchedulingAdapter.getSchedulingListBeans().get(row).getSchedules()) {
                        if (memberSchedulingAdapter.isMonFirst()) {
                            if (schedules.getScheduleWeek() == 0 && cell == 6) {
                                if (!StringUtils.isEmpty(schedules.getRemark())) {
                                    new XPopup.Builder(getMContext())
                                            .atView(view)
                                            .hasShadowBg(false)
                                            .asCustom(new RemarkDialog(getMContext(), schedules.getRemark()))
                                            .show()
                                            .delayDismiss(1000);
                                }
                                // Returns after a Monday-first match whether or not the remark was
                                // empty, so later schedules are not checked.
                                return;
                            } else if (schedules.getScheduleWeek() - 1 == cell) {
                                if (!StringUtils.isEmpty(schedules.getRemark())) {
                                    new XPopup.Builder(getMContext())
                                            .atView(view)
                                            .hasShadowBg(false)
                                            .asCustom(new RemarkDialog(getMContext(), schedules.getRemark()))
                                            .show()
                                            .delayDismiss(1000);
                                }
                                return;
                            }
                        } else {
                            if (schedules.getScheduleWeek() == cell) {
                                if (!StringUtils.isEmpty(schedules.getRemark())) {
                                    new XPopup.Builder(getMContext())
                                            .atView(view)
                                            .hasShadowBg(false)
                                            .asCustom(new RemarkDialog(getMContext(), schedules.getRemark()))
                                            .show()
                                            .delayDismiss(1000);
                                }
                            }
                        }
                    }
                }
            });

            shiftGroupMainAdapter.setShiftListClickListener(new ShiftGroupMainAdapter.ShiftListClickListener() {
                @Override
                public void onShiftClick(View view, int position) {
                    // Plays only while the preference is on and a pool exists; the sound observer
                    // can null the pool independently.
                    if(SPStaticUtils.getBoolean("sound",true) && soundPoolUtil != null) {
                        soundPoolUtil.play(1);
                    }
                    // The date is built from selectedCalendar as y-M-d midnight, parsed with
                    // TimeUtils' default pattern, and reformatted as yyyy-MM-dd. This zero-pads
                    // single digits: month 3 and day 5 become 03 and 05.
                    createGroupScheduling(shiftGroupMainAdapter.getShiftListBeans().get(position).getShiftId(), TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00",
                            selectedCalendar.getYear(),
                            selectedCalendar.getMonth(),
                            selectedCalendar.getDay()
                    )), "yyyy-MM-dd"));
                }

                @Override
                public void onShiftAddClick(View view, int position) {
                    // Opens shift management for this team with role type 2, the same role type
                    // getShiftList sends.
                    Intent intent = new Intent(getMContext(), ShiftListActivity.class);
                    intent.putExtra("data_id", team_id);
                    intent.putExtra("role_type", 2);
                    startActivity(intent);
                }
            });

            // With no team, the shift row is hidden and the observers and first fetches are
            // skipped.
            if (team_id == null || StringUtils.isEmpty(team_id)) {
                rvShift.setVisibility(View.GONE);
            } else {
                // Observers are registered first. Then shifts and this week's schedules are
                // requested without either waiting on the other.
                initObs();
                getShiftList();
                getGroupScheduling(indexCalendar, false);
            }
        } else {
            rvShift.setVisibility(View.GONE);
        }
    }

    private void initOptions() {
        // The remark tile is one sixth of the screen width less 20dp. Both operands are ints, so
        // the division truncates before the float conversion: 1080 px at 3x density gives (1080 -
        // 60) / 6 = 170 px.
        float v = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(20)) / 6;
        ViewGroup.LayoutParams layoutParams = csShiftRemake.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).width = (int) v;
        csShiftRemake.setLayoutParams(layoutParams);
    }

    private void getShiftList() {
        EasyHttp.post(this)
                .api(new GetShiftListApi()
                        .setData_id(team_id)
                        .setRole_type(2)
                )
                .request(new HttpCallback<BaseResponse<List<ShiftListBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<ShiftListBean>> result) {
                        // Non-null data replaces the list object, while null clears the current
                        // one. In both cases one ShiftListBean(1) is appended last, so a
                        // successful load always gives the adapter at least one entry.
                        if (result.getData() != null) {
                            shiftListBeans = result.getData();
                        } else {
                            shiftListBeans.clear();
                        }

                        shiftListBeans.add(new ShiftListBean(1));

                        shiftGroupMainAdapter.setShiftListBeans(shiftListBeans);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // After a failure the bar is left completely empty, without the appended
                        // extra entry.
                        super.onFail(e);
                        shiftListBeans.clear();
                        shiftGroupMainAdapter.setShiftListBeans(shiftListBeans);
                    }
                });
    }

    /**
     * Sends the given day's year, month and day as the week's first-day fields, along with
     * team_id. Callers pass indexCalendar. With isSys true, the current user's rows are also
     * synced to the device calendar.
     */
    private void getGroupScheduling(Calendar indexCalendar, boolean isSys) {
        EasyHttp.post(this)
                .api(new GetGroupUserSchedulingApi()
                        .setSchedule_year(indexCalendar.getYear())
                        .setSchedule_month(indexCalendar.getMonth())
                        .setSchedule_weekday1(indexCalendar.getDay())
                        .setTeam_id(team_id)
                )
                .request(new HttpCallback<BaseResponse<List<GroupUserSchedulingListBean>>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<List<GroupUserSchedulingListBean>> result) {
                        // A null or empty result is still handed to the adapter in place of the
                        // previous week's rows. The delete button hides because no cell can hold a
                        // schedule.
                        if (result.getData() == null || result.getData().size() == 0) {
                            if (isSys) {
                                // The toast only appears on the sync path; a plain refresh stays
                                // silent.
                                ToastUtils.show("没有排班信息可以同步");
                            }
                            llScheduleDelete.setVisibility(View.GONE);
                            memberSchedulingAdapter.setSchedulingListBeans(result.getData());
                        } else {
                            memberSchedulingAdapter.setSchedulingListBeans(result.getData());

                            // The count line compares the adapter's ticked ids with this result's
                            // size, for example "(2/7)"; the bracketed part is set to font size 12
                            // in sp.
                            SpanUtils
                                    .with(tvUserCount)
                                    .append("成员\n")
                                    .append(String.format("(%s/%s)", memberSchedulingAdapter.getSelectedUser_ids().size(), result.getData().size()))
                                    .setFontSize(12, true)
                                    .create();

                            // Replays a cell click on selectedCalendar's column, so the delete
                            // button and the single/multiple target match the fresh data. Row 0 is
                            // used while no row is selected (-1); otherwise the selected row is
                            // kept.
                            if (memberSchedulingAdapter.getSelectRow() == -1) {
                                // Column mapping as in onCellClick: in Monday-first order a Sunday
                                // (week 0) is column 6 and other days are week - 1; in
                                // Sunday-first order the column is week itself.
                                if (memberSchedulingAdapter.isMonFirst()) {
                                    if (selectedCalendar.getWeek() == 0) {
                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, 0, 6);
                                    } else {
                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, 0, selectedCalendar.getWeek() - 1);
                                    }
                                } else {
                                    memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, 0, selectedCalendar.getWeek());
                                }
                            } else {
                                if (memberSchedulingAdapter.isMonFirst()) {
                                    if (selectedCalendar.getWeek() == 0) {
                                        memberSchedulingAdapter.getOnMemberClickListener()
                                                .onCellClick(null, memberSchedulingAdapter.getSelectRow(), 6);
                                    } else {
                                        memberSchedulingAdapter.getOnMemberClickListener()
                                                .onCellClick(null, memberSchedulingAdapter.getSelectRow(), selectedCalendar.getWeek() - 1);
                                    }
                                } else {
                                    memberSchedulingAdapter.getOnMemberClickListener()
                                            .onCellClick(null, memberSchedulingAdapter.getSelectRow(), selectedCalendar.getWeek());
                                }
                            }

                            // Sync takes only the row whose userId equals the stored user_id, so
                            // only the current user's own schedules go to the device calendar.
                            if (isSys) {
                                for (GroupUserSchedulingListBean schedulingListBean : result.getData()) {
                                    if (schedulingListBean.getUserId().equals(SPStaticUtils.getString("user_id"))) {
                                        sys2Calendar(schedulingListBean.getSchedules());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure, only the sync path informs the user; a normal refresh leaves
                        // the grid as it was.
                        if (isSys) {
                            ToastUtils.show("没有排班信息可以同步");
                        }
                    }
                });
    }

    /**
     * shift_id and a yyyy-MM-dd date come from onShiftClick; the remark is whatever the dialog
     * last stored.
     */
    private void createGroupScheduling(String shift_id, String date) {
        // Multiple mode assigns the shift to every ticked member and warns instead when none are
        // ticked.
        if (isMultiple) {
            if (selectedUserIds.size() == 0) {
                ToastUtils.show("未选择需要排班的人");
            } else {
                EasyHttp.post(this)
                        .api(new CreateGroupSchedulingApi()
                                .setTeam_id(team_id)
                                .setShift_id(shift_id)
                                .setSchedule_date(date)
                                .setRemark(remark)
                                .setUserIdList(selectedUserIds)
                        )
                        .request(new HttpCallback<BaseResponse<Object>>(this) {
                            @Override
                            public void onSucceed(BaseResponse<Object> result) {
                                // The refetch runs asynchronously. Meanwhile the selection moves
                                // one day ahead so the next day can be assigned straight away. It
                                // stops at the last column: Sunday (week 0) in Monday-first order
                                // and Saturday (week 6) in Sunday-first order.
                                getGroupScheduling(indexCalendar, false);
                                if (memberSchedulingAdapter.isMonFirst()) {
                                    if (selectedCalendar.getWeek() != 0) {
                                        long l = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00",
                                                selectedCalendar.getYear(),
                                                selectedCalendar.getMonth(),
                                                selectedCalendar.getDay()
                                        ));
                                        // Next day = selected midnight plus 86,400,000 ms.
                                        // java.util.Calendar months start at 0, hence the +1
                                        // before scrollToCalendar. Example: Tuesday in
                                        // Sunday-first order is column 2, so the replayed click
                                        // targets column 3, Wednesday.
                                        long itemDay = l + 24 * 60 * 60 * 1000;
                                        cvSchedulingGroup.scrollToCalendar(
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.YEAR),
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.MONTH) + 1,
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.DATE)
                                        );
                                        // Replays a click one column to the right in the same row,
                                        // which also resets selectedCalendar from the grid's
                                        // calendar list and updates the delete button.
                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);
                                    }
                                } else {
                                    // Sunday-first order: Saturday is week 6, so only weeks 0 to 5
                                    // advance.
                                    if (selectedCalendar.getWeek() < 6) {
                                        long l = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00",
                                                selectedCalendar.getYear(),
                                                selectedCalendar.getMonth(),
                                                selectedCalendar.getDay()
                                        ));
                                        long itemDay = l + 24 * 60 * 60 * 1000;
                                        cvSchedulingGroup.scrollToCalendar(
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.YEAR),
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.MONTH) + 1,
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.DATE)
                                        );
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
            // Single mode needs a target member; without one the shift tap is ignored and no
            // request is sent.
            if (StringUtils.isEmpty(selectedCellUserId)) {

            } else {
                // Same request as in multiple mode, but with a one-element list holding the chosen
                // member.
                List<String> list = new ArrayList<>();
                list.add(selectedCellUserId);
                EasyHttp.post(this)
                        .api(new CreateGroupSchedulingApi()
                                .setTeam_id(team_id)
                                .setShift_id(shift_id)
                                .setSchedule_date(date)
                                .setRemark(remark)
                                .setUserIdList(list)
                        )
                        .request(new HttpCallback<BaseResponse<Object>>(this) {
                            @Override
                            public void onSucceed(BaseResponse<Object> result) {
                                // Success handling is the same as in multiple mode: refetch, then
                                // advance one column unless the selected day is the last column of
                                // the week.
                                getGroupScheduling(indexCalendar, false);
                                if (memberSchedulingAdapter.isMonFirst()) {
                                    if (selectedCalendar.getWeek() != 0) {
                                        long l = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00",
                                                selectedCalendar.getYear(),
                                                selectedCalendar.getMonth(),
                                                selectedCalendar.getDay()
                                        ));
                                        long itemDay = l + 24 * 60 * 60 * 1000;
                                        cvSchedulingGroup.scrollToCalendar(
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.YEAR),
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.MONTH) + 1,
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.DATE)
                                        );
                                        memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);
                                    }
                                } else {
                                    if (selectedCalendar.getWeek() < 6) {
                                        long l = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00",
                                                selectedCalendar.getYear(),
                                                selectedCalendar.getMonth(),
                                                selectedCalendar.getDay()
                                        ));
                                        long itemDay = l + 24 * 60 * 60 * 1000;
                                        cvSchedulingGroup.scrollToCalendar(
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.YEAR),
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.MONTH) + 1,
                                                TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.DATE)
                                        );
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
     * Deletes by schedule id; the id comes from the delete button bound in onCellClick.
     */
    private void deleteGroupScheduling(String schedule_id) {
        EasyHttp.post(this)
                .api(new DeleteSchedulingApi()
                        .setSchedule_id(schedule_id)
                )
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("删除成功");

                        // Refetches and hides the button right away. The replayed click below, and
                        // later the one in getGroupScheduling, decide whether it shows again for
                        // the new cell.
                        getGroupScheduling(indexCalendar, false);
                        llScheduleDelete.setVisibility(View.GONE);

                        // Advances one day after deleting, with the same last-column stop as after
                        // creating.
                        if (memberSchedulingAdapter.isMonFirst()) {
                            if (selectedCalendar.getWeek() != 0) {
                                long l = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00",
                                        selectedCalendar.getYear(),
                                        selectedCalendar.getMonth(),
                                        selectedCalendar.getDay()
                                ));
                                long itemDay = l + 24 * 60 * 60 * 1000;
                                cvSchedulingGroup.scrollToCalendar(
                                        TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.YEAR),
                                        TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.MONTH) + 1,
                                        TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.DATE)
                                );
                                memberSchedulingAdapter.getOnMemberClickListener().onCellClick(null, memberSchedulingAdapter.getSelectRow(), memberSchedulingAdapter.getSelectCell() + 1);
                            }
                        } else {
                            if (selectedCalendar.getWeek() < 6) {
                                long l = TimeUtils.string2Millis(String.format("%s-%s-%s 00:00:00",
                                        selectedCalendar.getYear(),
                                        selectedCalendar.getMonth(),
                                        selectedCalendar.getDay()
                                ));
                                long itemDay = l + 24 * 60 * 60 * 1000;
                                cvSchedulingGroup.scrollToCalendar(
                                        TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.YEAR),
                                        TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.MONTH) + 1,
                                        TimeUtils.getValueByCalendarField(itemDay, java.util.Calendar.DATE)
                                );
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

    //获取本周历史是否已同步
    private void checkSysCalender() {
        // The server decides whether a sync may happen now. A false success shows its message; a
        // true one asks for confirmation first.
        EasyHttp.post(this)
                .api(new CheckSysCalenderApi())
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        if (result.getSuccess()) {
                            new XPopup.Builder(getMContext())
                                    .autoDismiss(true)
                                    .asConfirm("提示", "确定要将本周排班信息同步到系统日历吗？", "再想想", "确定", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Calendar permissions must be held before events are
                                            // written. Once they are held, the sync goes through
                                            // getGroupScheduling with isSys set to true.
                                            if (XXPermissions.isGranted(getMContext(), Permission.Group.CALENDAR)) {
                                                getGroupScheduling(indexCalendar, true);
                                            } else {
                                                XXPermissions.with(getMContext())
                                                        .permission(Permission.Group.CALENDAR)
                                                        .request(new OnPermissionCallback() {
                                                            @Override
                                                            public void onGranted(List<String> permissions, boolean all) {
                                                                getGroupScheduling(indexCalendar, true);
                                                            }

                                                            @Override
                                                            public void onDenied(List<String> permissions, boolean never) {
                                                                // A permanent denial sends the user to the app's
                                                                // permission settings; a plain denial only shows a
                                                                // toast.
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
                                    }, false)
                                    .show();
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

    private void recordSysCalender() {
        // Called only after every schedule was written in sys2Calendar. It posts SycCalenderApi
        // and leaves the reply to the default callback handling.
        EasyHttp.post(this)
                .api(new SycCalenderApi())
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

    private void sys2Calendar(List<GroupUserSchedulingListBean.Schedules> schedulingListBeans) {
        // The loading popup opens first and is dismissed on each exit: the early returns for null
        // or empty lists, and onSuccess or onFail after the background work.
        BasePopupView loadView = new XPopup.Builder(getMContext()).asLoading("同步中...").show();
        if (schedulingListBeans == null) {
            loadView.smartDismiss();
            return;
        }
        if (schedulingListBeans.size() == 0) {
            loadView.smartDismiss();
            return;
        }
        // Calendar provider work runs on a CPU pool thread, while popup dismissals are posted back
        // to the UI thread.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Boolean>() {

            @Override
            public Boolean doInBackground() throws Throwable {
                // Counts down once per schedule written. A value of 0 at the end means every write
                // returned 0 or 1.
                int listCount = schedulingListBeans.size();
                for (GroupUserSchedulingListBean.Schedules schedulingListBean : schedulingListBeans) {
                    // Start and end combine the schedule date with the HH:mm shift times, parsed
                    // as yyyy-MM-dd HH:mm in local time; for example, times 08:00 and 16:00 give
                    // that date at 08:00 and at 16:00.
                    long start = TimeUtils.string2Millis(String.format("%s %s", schedulingListBean.getScheduleDate(), schedulingListBean.getShiftStartTime()), "yyyy-MM-dd HH:mm");
                    long end = TimeUtils.string2Millis(String.format("%s %s", schedulingListBean.getScheduleDate(), schedulingListBean.getShiftEndTime()), "yyyy-MM-dd HH:mm");
                    // The event carries the shift name as its title, "date start ~ end" as its
                    // description, the schedule id for later lookups, and its yyyy-MM month.
                    CalendarEvent calendarEvent = new CalendarEvent(
                            schedulingListBean.getShiftName(),
                            String.format("%s %s ~ %s", schedulingListBean.getScheduleDate(), schedulingListBean.getShiftStartTime(), schedulingListBean.getShiftEndTime()),
                            start,
                            end,
                            -1,
                            schedulingListBean.getScheduleId(),
                            TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s %s", schedulingListBean.getScheduleDate(), schedulingListBean.getShiftStartTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM")
                    );


                    int updateId;
                    // An event already tagged with this schedule id is updated with the new
                    // details instead of being added again.
                    if (CalendarProviderManager.isEventAlreadyExist(getMContext(), schedulingListBean.getScheduleId())) {
                        updateId = CalendarProviderManager.updateCalendarEventCommonInfo(
                                getMContext(),
                                calendarEvent.getSchedule_id(),
                                calendarEvent.getTitle(),
                                calendarEvent.getDescription(),
                                calendarEvent.getEventLocation(),
                                calendarEvent.getStart(),
                                TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s %s", schedulingListBean.getScheduleDate(), schedulingListBean.getShiftStartTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM")
                        );
                    } else {
                        updateId = CalendarProviderManager.addCalendarEvent(getMContext(), calendarEvent);
                    }
                    // Only these two results count as written. Any other value keeps the counter
                    // above 0, and the final toast then reports failure.
                    if (updateId == 0 || updateId == 1) {
                        listCount--;
                    }
                }

                // Cleans up the month that holds selectedCalendar. Any event there that starts in
                // the synced week and whose schedule id is not in the synced list is deleted, so
                // removed schedules disappear from the device calendar.
                long weekStart = TimeUtils.string2Millis(String.format("%s-%s-%s", indexCalendar.getYear(), indexCalendar.getMonth(), indexCalendar.getDay()), "yyyy-MM-dd");
                // The window is half-open: from the first shown day's midnight up to 604,800,000
                // ms later. 7L keeps the product in long arithmetic.
                long weekEnd = weekStart + 7L * 24 * 60 * 60 * 1000;
                List<CalendarEvent> calendarEvents = CalendarProviderManager.queryEventByMonth(
                        getMContext(),
                        CalendarProviderManager.obtainCalendarAccountID(getMContext()),
                        TimeUtils.millis2String(TimeUtils.string2Millis(String.format("%s-%s-%s", selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay()), "yyyy-MM-dd"), "yyyy-MM")
                );
                if (calendarEvents != null && calendarEvents.size() != 0) {
                    for (CalendarEvent calendarEvent : calendarEvents) {
                        // An event starting exactly at weekEnd belongs to the next week and is
                        // left alone.
                        if (calendarEvent.getStart() < weekStart || calendarEvent.getStart() >= weekEnd) {
                            continue;
                        }
                        boolean isContains = false;
                        for (GroupUserSchedulingListBean.Schedules schedulingListBean : schedulingListBeans) {
                            // For each event, scans the synced list linearly; StringUtils.equals
                            // also handles null ids.
                            if (StringUtils.equals(schedulingListBean.getScheduleId(), calendarEvent.getSchedule_id())) {
                                isContains = true;
                                break;
                            }
                        }
                        // Events in the window whose schedule id is missing from the list are
                        // deleted by that id.
                        if (!isContains) {
                            CalendarProviderManager.deleteCalendarEvent(getMContext(), calendarEvent.getSchedule_id());
                        }
                    }
                }

                //完全成功
                if (listCount == 0) {
                    // The cleanup does not change the counter; only the writes above decide
                    // between the success and failure toasts.
                    recordSysCalender();
                    ToastUtils.show("同步成功");
                } else {
                    ToastUtils.show("同步失败");
                }
                // Always returns true; thrown exceptions reach onFail instead.
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (loadView != null) {
                    // Dismisses the loading popup on the UI thread once all writes and the cleanup
                    // have finished.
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
                // A thrown exception also closes the loading popup; the success and failure toasts
                // are skipped on this path.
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

    private void initObs() {
        // The fragment is the lifecycle owner, so each observer is dropped when the fragment is
        // destroyed.
        mainViewModel.getIsUpdateShift().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any posted value, true or false, reloads the shift bar.
                getShiftList();
            }
        });
        mainViewModel.getIsPlaySound().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlay) {
                // Turning sound on gets the pool via getInstance; turning it off drops the
                // reference, so onShiftClick skips playing.
                if (isPlay) {
                    soundPoolUtil = SoundPoolUtil.getInstance(getMContext());
                } else {
                    soundPoolUtil = null;
                }
            }
        });
        mainViewModel.getIsFirstDay().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // On a week-start change, the calendar's order flips, then indexCalendar is reset
                // to the first day of the reordered week.
                if (!aBoolean) {
                    cvSchedulingGroup.setWeekStarWithSun();
                } else {
                    cvSchedulingGroup.setWeekStarWithMon();
                }
                indexCalendar = cvSchedulingGroup.getCurrentWeekCalendars().get(0);
                // The grid gets the new order and the new seven days before the refetch, so
                // columns and data are mapped the same way when the response arrives.
                memberSchedulingAdapter.setMonFirst(aBoolean);
                memberSchedulingAdapter.setCalendars(cvSchedulingGroup.getCurrentWeekCalendars());
                getGroupScheduling(indexCalendar, false);
            }
        });
        mainViewModel.getIsUpdateSchedule().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any posted value refetches the week currently shown.
                getGroupScheduling(indexCalendar, false);
            }
        });
    }

    @Override
    public int setLayoutResourceID() {
        // Layout resource that holds every view looked up in initView.
        return R.layout.fragment_group_scheduling;
    }
}
