package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.map;

/**
 * Backend stand-in, schedules: a person's month (one shift a day, set by hand or by a cycle that
 * fills each day of a range with the rotation's shifts in order, again and again; cycles may be
 * kept as templates), a team's week grid (up to three shifts a member a day, remarks), team
 * cycles (rotation or weekly, skipping holidays if asked), automatic team scheduling
 * ({@link AutoScheduler}) kept as a draft until published, and calendar-sync records (free users
 * sync {@link #freeSyncsPerMonth} times a month, VIPs without limit).
 * Public accessors ({@link #ofUser}, {@link #ofTeam}, {@link #shiftOf}) serve the report area.
 */
public class ScheduleArea {

    /** One shift on one day for one user; teamId is null for a personal schedule. */
    public static class Schedule {
        public String id;
        public String userId;
        public String teamId;
        /** yyyy-MM-dd. */
        public String date;
        public String shiftId;
        public String cycleId;
        /** 1 set by hand, 2 made by a cycle, 3 made by automatic scheduling. */
        public int dataSource = 1;
        public String remark;
    }

    /** A cycle as generated; a template when saved under a name (listed by GetCycleScheduleList). */
    public static class Cycle {
        public String id;
        public String name;
        public int roleType;
        public String dataId;
        public List<String> shiftIds = new ArrayList<>();
        public boolean template;
    }

    /** An automatic scheduling result waiting to be published (data_group_id). */
    public static class Draft {
        public String id;
        public String teamId;
        public List<String> userIds = new ArrayList<>();
        /** The days it schedules (skipped days are not among them). */
        public List<String> dates = new ArrayList<>();
        public List<Schedule> entries = new ArrayList<>();
    }

    /** Days off skipped by "skip holidays": 元旦, 劳动节 (5.1-5.5) and 国庆 (10.1-10.7) of every year. */
    private static final String[] YEARLY_HOLIDAYS = {"01-01", "05-01", "05-02", "05-03", "05-04", "05-05",
            "10-01", "10-02", "10-03", "10-04", "10-05", "10-06", "10-07"};
    /** 春节, 清明, 端午, 中秋 (and 2025's 国庆 8th day) of 2025-2027, first and last day of each. */
    private static final String[][] LUNAR_HOLIDAYS = {
            {"2025-01-28", "2025-02-04"}, {"2025-04-04", "2025-04-06"}, {"2025-05-31", "2025-06-02"},
            {"2025-10-08", "2025-10-08"},
            {"2026-01-02", "2026-01-03"}, {"2026-02-15", "2026-02-23"}, {"2026-04-04", "2026-04-06"},
            {"2026-06-19", "2026-06-21"}, {"2026-09-25", "2026-09-27"},
            {"2027-02-05", "2027-02-11"}, {"2027-04-03", "2027-04-05"}, {"2027-06-09", "2027-06-11"},
            {"2027-09-15", "2027-09-17"}};

    /** How many calendar syncs a user without VIP may make a month. */
    public int freeSyncsPerMonth = 3;

    public final List<Schedule> schedules = new ArrayList<>();
    public final Map<String, Cycle> cycles = new LinkedHashMap<>();
    public final Map<String, Draft> drafts = new HashMap<>();
    /** Calendar syncs recorded, by user id and "yyyy-MM". */
    private final Map<String, Integer> syncs = new HashMap<>();
    private final ShiftArea shifts;
    private Store s;

    public ScheduleArea(ShiftArea shifts) {
        this.shifts = shifts;
    }

    // ---- read by other areas (reports) ----

    /** A user's personal schedules from..to (yyyy-MM-dd, inclusive), by date. */
    public List<Schedule> ofUser(String userId, String from, String to) {
        return find(null, userId, from, to);
    }

    /** A team's schedules from..to (yyyy-MM-dd, inclusive), by date then member. */
    public List<Schedule> ofTeam(String teamId, String from, String to) {
        return find(teamId, null, from, to);
    }

    /** The shift of a schedule (its name, colour, times; a deleted shift still answers). */
    public ShiftArea.Shift shiftOf(Schedule schedule) {
        return shifts.shift(schedule.shiftId);
    }

    /** Whether a day is one of the fixed public holidays. */
    public static boolean isHoliday(LocalDate day) {
        if (Arrays.asList(YEARLY_HOLIDAYS).contains(day.toString().substring(5))) {
            return true;
        }
        for (String[] range : LUNAR_HOLIDAYS) {
            if (day.toString().compareTo(range[0]) >= 0 && day.toString().compareTo(range[1]) <= 0) {
                return true;
            }
        }
        return false;
    }

    private List<Schedule> find(String teamId, String userId, String from, String to) {
        List<Schedule> list = new ArrayList<>();
        for (Schedule x : schedules) {
            if ((teamId == null ? x.teamId == null && x.userId.equals(userId) : teamId.equals(x.teamId))
                    && x.date.compareTo(from) >= 0 && x.date.compareTo(to) <= 0) {
                list.add(x);
            }
        }
        list.sort((a, b) -> a.date.equals(b.date) ? a.userId.compareTo(b.userId) : a.date.compareTo(b.date));
        return list;
    }

    void register(BackendServer backend) {
        s = backend.store;
        registerPersonal(backend);
        registerTeam(backend);
    }

    private void registerPersonal(BackendServer backend) {
        backend.on("Schedule/GetMyScheduleList", req -> {
            Store.User user = req.user();
            String userId = blank(req.str("user_id")) ? user.id : req.str("user_id");
            ShiftArea.checkOwner(s, user, 1, userId, false);
            LocalDate first = date(req.num("schedule_year", 0), req.num("schedule_month", 0), 1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Schedule x : ofUser(userId, first.toString(), first.plusMonths(1).minusDays(1).toString())) {
                list.add(item(x));
            }
            return Reply.ok("成功", list);
        });
        backend.on("Schedule/InsertSchedule", req -> {
            Store.User user = req.user();
            String userId = blank(req.str("user_id")) ? user.id : req.str("user_id");
            ShiftArea.checkOwner(s, user, 1, userId, true);
            LocalDate day = date(req.need("schedule_date", "请选择排班日期"));
            ShiftArea.Shift shift = shifts.live(req.str("shift_id"));
            if (shift == null) {
                throw new Reply.Fail("班次不存在");
            }
            ShiftArea.checkOwner(s, user, shift.roleType, shift.dataId, false);
            // One shift a day: the day's schedule is replaced.
            clear(null, userId, day.toString());
            return Reply.ok("排班成功", item(put(null, userId, day.toString(), shift.id, 1, null)));
        });
        backend.on("Schedule/DeleteSchedule", req -> {
            Schedule x = toChange(req.user(), req.str("schedule_id"));
            schedules.remove(x);
            return Reply.ok("删除成功", null);
        });
        backend.on("Schedule/DeleteCycleSchedule", req -> {
            Cycle cycle = cycleToChange(req.user(), req.str("cycle_schedule_id"));
            String from = blank(req.str("schedule_date")) ? null : date(req.str("schedule_date")).toString();
            boolean back = req.num("is_delete_back", 0) == 1;
            int n = 0;
            for (Schedule x : new ArrayList<>(schedules)) {
                if (cycle.id.equals(x.cycleId) && (from == null || (back ? x.date.compareTo(from) >= 0 : x.date.equals(from)))) {
                    schedules.remove(x);
                    n++;
                }
            }
            return Reply.ok(n == 0 ? "没有可删除的周期排班" : "删除成功", null);
        });
        backend.on("Schedule/InsertCycleSchedule", req -> {
            Store.User user = req.user();
            JsonObject body = jsonBody(req);
            List<String> shiftIds = new ArrayList<>();
            JsonElement items = body.get("itemList");
            if (items != null && items.isJsonArray()) {
                for (JsonElement e : items.getAsJsonArray()) {
                    JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("shift_id") : null;
                    shiftIds.add(id == null || id.isJsonNull() ? null : id.getAsString());
                }
            }
            if (shiftIds.isEmpty()) {
                throw new Reply.Fail("请添加周期排班信息");
            }
            String userId = blank(req.str("data_id")) ? user.id : req.str("data_id");
            if (req.num("role_type", 1) != 1) {
                throw new Reply.Fail("参数错误：role_type");
            }
            ShiftArea.checkOwner(s, user, 1, userId, true);
            List<ShiftArea.Shift> rotation = usable(user, shiftIds, 1, userId);
            LocalDate[] range = range(req);
            boolean template = "true".equals(req.str("is_sava_template"));
            if (template && blank(req.str("cycle_schedule_name"))) {
                throw new Reply.Fail("请设置周期排班名称");
            }
            Cycle cycle = newCycle(req.str("cycle_schedule_name"), 1, userId, rotation, template);
            int i = 0;
            for (LocalDate d = range[0]; !d.isAfter(range[1]); d = d.plusDays(1), i++) {
                clear(null, userId, d.toString());
                put(null, userId, d.toString(), rotation.get(i % rotation.size()).id, 2, cycle.id);
            }
            return Reply.ok("周期排班已生成", null);
        });
        backend.on("CycleSchedule/GetCycleScheduleList", req -> {
            Store.User user = req.user();
            int roleType = req.num("role_type", 1);
            String dataId = blank(req.str("data_id")) ? user.id : req.str("data_id");
            ShiftArea.checkOwner(s, user, roleType, dataId, false);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Cycle c : cycles.values()) {
                if (c.template && c.roleType == roleType && c.dataId.equals(dataId)) {
                    list.add(map("cycle_schedule_id", c.id, "cycle_schedule_name", c.name, "data_id", c.dataId,
                            "role_type", c.roleType, "status", 1));
                }
            }
            return Reply.ok("成功", list);
        });
        backend.on("CycleSchedule/GetCycleScheduleItemList", req -> {
            Cycle c = cycles.get(req.str("cycle_schedule_id"));
            if (c == null) {
                throw new Reply.Fail("周期排班不存在");
            }
            ShiftArea.checkOwner(s, req.user(), c.roleType, c.dataId, false);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < c.shiftIds.size(); i++) {
                ShiftArea.Shift shift = shifts.shift(c.shiftIds.get(i));
                list.add(map("shift_id", shift.id, "cycle_scheduling_id", c.id, "cycle_scheduling_item_id", c.id + "-" + (i + 1),
                        "start_time", shift.startTime, "end_time", shift.endTime, "icon", shifts.iconUrl(shift.iconCode),
                        "color", shift.color, "shift_name", shift.name));
            }
            return Reply.ok("成功", list);
        });
        backend.on("CycleSchedule/DeleteCycleSchedule", req -> {
            Cycle c = cycleToChange(req.user(), req.str("cycle_schedule_id"));
            // Only the template goes; the schedules it made stay.
            c.template = false;
            return Reply.ok("删除成功", new ArrayList<>());
        });
        backend.on("Schedule/CheckRecordSyncCalendar", req -> {
            Store.User user = req.user();
            if (!s.isVip(user) && syncs.getOrDefault(user.id + LocalDate.now().toString().substring(0, 7), 0) >= freeSyncsPerMonth) {
                return Reply.vipOnly(String.format("非会员每月可同步日历%s次，开通会员后不限次数", freeSyncsPerMonth));
            }
            return Reply.ok("可以同步", null);
        });
        backend.on("Schedule/RecordSyncCalendar", req -> {
            String key = req.user().id + LocalDate.now().toString().substring(0, 7);
            syncs.put(key, syncs.getOrDefault(key, 0) + 1);
            return Reply.ok("同步成功", null);
        });
    }

    private void registerTeam(BackendServer backend) {
        backend.on("Schedule/GetTeamScheduleList", req -> {
            String teamId = req.str("team_id");
            s.requireMember(teamId, req.user());
            LocalDate first = date(req.num("schedule_year", 0), req.num("schedule_month", 0), req.num("schedule_weekday1", 0));
            List<Schedule> week = ofTeam(teamId, first.toString(), first.plusDays(6).toString());
            List<String> userIds = new ArrayList<>();
            for (Store.Member m : s.members(teamId)) {
                if (m.onSchedule == 0 || week.stream().anyMatch(x -> x.userId.equals(m.userId))) {
                    userIds.add(m.userId);
                }
            }
            return Reply.ok("成功", weekRows(teamId, userIds, week));
        });
        backend.on("Schedule/InsertTeamSchedule", req -> {
            String teamId = req.str("team_id");
            Store.User user = req.user();
            s.requireAdmin(teamId, user);
            List<String> shiftIds = new ArrayList<>();
            shiftIds.add(req.need("shift_id", "请选择班次"));
            return insertTeam(user, teamId, req, shiftIds);
        });
        backend.on("Schedule/InsertTeamMultiSchedule", req -> {
            String teamId = req.str("team_id");
            Store.User user = req.user();
            s.requireAdmin(teamId, user);
            List<String> shiftIds = new ArrayList<>(new LinkedHashSet<>(req.list("shift_id_list")));
            if (shiftIds.isEmpty()) {
                throw new Reply.Fail("请选择班次");
            }
            if (shiftIds.size() > 3) {
                throw new Reply.Fail("最多只能选择3个班次");
            }
            return insertTeam(user, teamId, req, shiftIds);
        });
        backend.on("Schedule/DeleteMultSchedule", req -> {
            Store.User user = req.user();
            List<Schedule> gone = new ArrayList<>();
            for (String id : req.list("schedule_id_list")) {
                gone.add(toChange(user, id));
            }
            if (gone.isEmpty()) {
                throw new Reply.Fail("请选择要删除的排班");
            }
            schedules.removeAll(gone);
            return Reply.ok("删除成功", null);
        });
        backend.on("Schedule/SetScheduleRemark", req -> {
            Schedule x = remarkTarget(req);
            x.remark = req.need("remark", "请输入备注内容");
            return Reply.ok("备注成功", null);
        });
        backend.on("Schedule/DeleteScheduleRemark", req -> {
            remarkTarget(req).remark = null;
            return Reply.ok("备注已删除", null);
        });
        backend.on("TeamSchedule/TeamCycleSchedulePost", req -> teamCycle(req, false));
        backend.on("TeamSchedule/TeamCycleSchedulePostV2", req -> teamCycle(req, true));
        backend.on("TeamSchedule/TeamIntelligentSchedule", req -> {
            String teamId = req.str("team_id");
            Store.User user = req.user();
            s.requireAdmin(teamId, user);
            List<String> userIds = members(teamId, req.list("user_id_list"), "请选择人员！");
            if (blank(req.str("start_date"))) {
                throw new Reply.Fail("请选择开始日期！");
            }
            if (blank(req.str("end_date"))) {
                throw new Reply.Fail("请选择结束日期！");
            }
            LocalDate[] range = range(req);
            Draft draft = new AutoScheduler(this, user, teamId, userIds, jsonBody(req)).plan(range[0], range[1],
                    req.num("is_skip_holiday", 0) == 1, req.num("is_skip_saturday", 0) == 1,
                    req.num("is_skip_sunday", 0) == 1, "2".equals(req.str("scene_rule_no")));
            draft.id = s.newId();
            drafts.put(draft.id, draft);
            return Reply.ok("排班已生成，请预览", draft.id);
        });
        backend.on("TeamSchedule/GetTeamSchedulePreview", req -> {
            Draft draft = draft(req);
            LocalDate first = date(req.num("schedule_year", 0), req.num("schedule_month", 0), req.num("schedule_weekday1", 0));
            List<Schedule> week = new ArrayList<>();
            for (Schedule x : draft.entries) {
                if (x.date.compareTo(first.toString()) >= 0 && x.date.compareTo(first.plusDays(6).toString()) <= 0) {
                    week.add(x);
                }
            }
            List<String> userIds = new ArrayList<>();
            for (Store.Member m : s.members(draft.teamId)) {
                if (draft.userIds.contains(m.userId)) {
                    userIds.add(m.userId);
                }
            }
            return Reply.ok("成功", weekRows(draft.teamId, userIds, week));
        });
        backend.on("TeamSchedule/TeamIntelligentSchedulePublish", req -> {
            Draft draft = draft(req);
            for (String date : draft.dates) {
                for (String userId : draft.userIds) {
                    clear(draft.teamId, userId, date);
                }
            }
            for (Schedule x : draft.entries) {
                put(draft.teamId, x.userId, x.date, x.shiftId, 3, null);
            }
            drafts.remove(draft.id);
            return Reply.ok("已生成到排班表", null);
        });
    }

    /** A team cycle (V1: rotation; V2: rotation or weekly, skipping holidays when asked) for the listed members. */
    private Reply teamCycle(Req req, boolean v2) {
        String teamId = req.str("team_id");
        Store.User user = req.user();
        s.requireAdmin(teamId, user);
        List<String> userIds = members(teamId, req.list("user_id_list"), "请选择周期排班的人员信息");
        boolean weekly = v2 && req.num("cycle_type", 0) != 0;
        boolean skipHoliday = v2 && req.num("is_skip_holiday", 1) == 1;
        Map<Integer, String> byWeekday = new HashMap<>();
        List<ShiftArea.Shift> rotation = new ArrayList<>();
        if (weekly) {
            JsonElement weeks = jsonBody(req).get("week_shift_list");
            List<String> ids = new ArrayList<>();
            for (JsonElement e : weeks == null || !weeks.isJsonArray() ? new JsonArray() : weeks.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String id = o.has("shit_id") && !o.get("shit_id").isJsonNull() ? o.get("shit_id").getAsString() : null;
                // week 1..7 = Monday..Sunday (0 is taken as Sunday too).
                byWeekday.put(o.has("week") ? o.get("week").getAsInt() % 7 : -1, id);
                ids.add(id);
            }
            if (ids.isEmpty()) {
                throw new Reply.Fail("请设置周期排班信息");
            }
            usable(user, ids, 2, teamId);
        } else {
            rotation = usable(user, req.list("shit_id_list"), 2, teamId);
            if (rotation.isEmpty()) {
                throw new Reply.Fail("请添加周期排班信息");
            }
        }
        LocalDate[] range = range(req);
        String name = req.str("cycle_schedule_name");
        Cycle c = newCycle(name, 2, teamId, rotation, !blank(name));
        int i = 0;
        for (LocalDate d = range[0]; !d.isAfter(range[1]); d = d.plusDays(1)) {
            String shiftId = weekly ? byWeekday.get(d.getDayOfWeek().getValue() % 7) : rotation.get(i % rotation.size()).id;
            if ((skipHoliday && isHoliday(d)) || shiftId == null) {
                continue;
            }
            i++;
            for (String userId : userIds) {
                clear(teamId, userId, d.toString());
                put(teamId, userId, d.toString(), shiftId, 2, c.id);
            }
        }
        return Reply.ok("周期排班已生成", null);
    }

    /** Gives each listed member the day's shifts (replacing what the day held), with the remark if any. */
    private Reply insertTeam(Store.User user, String teamId, Req req, List<String> shiftIds) {
        List<ShiftArea.Shift> list = usable(user, shiftIds, 2, teamId);
        LocalDate day = date(req.need("schedule_date", "请选择排班日期"));
        List<String> userIds = members(teamId, req.list("UserIdList"), "未选择需要排班的人");
        for (String userId : userIds) {
            clear(teamId, userId, day.toString());
            for (ShiftArea.Shift shift : list) {
                Schedule x = put(teamId, userId, day.toString(), shift.id, 1, null);
                x.remark = blank(req.str("remark")) ? null : req.str("remark");
            }
        }
        return Reply.ok("排班成功", null);
    }

    /** The schedule a remark request names: schedule_id, else user_id + schedule_date + shift_id. */
    private Schedule remarkTarget(Req req) {
        Store.User user = req.user();
        String id = req.str("schedule_id");
        for (Schedule x : schedules) {
            boolean byKey = x.userId.equals(req.str("user_id")) && x.date.equals(req.str("schedule_date"))
                    && x.shiftId.equals(req.str("shift_id"));
            if (x.id.equals(id) || (blank(id) && byKey)) {
                if (x.teamId != null && !user.id.equals(x.userId)) {
                    s.requireAdmin(x.teamId, user);
                } else if (x.teamId == null) {
                    ShiftArea.checkOwner(s, user, 1, x.userId, true);
                }
                return x;
            }
        }
        throw new Reply.Fail("排班不存在");
    }

    /** A schedule the caller may change: a team's by its admins, a person's by whoever may act for them. */
    private Schedule toChange(Store.User user, String id) {
        for (Schedule x : schedules) {
            if (x.id.equals(id)) {
                if (x.teamId != null) {
                    s.requireAdmin(x.teamId, user);
                } else {
                    ShiftArea.checkOwner(s, user, 1, x.userId, true);
                }
                return x;
            }
        }
        throw new Reply.Fail("排班不存在");
    }

    private Cycle cycleToChange(Store.User user, String id) {
        Cycle c = id == null ? null : cycles.get(id);
        if (c == null) {
            throw new Reply.Fail("周期排班不存在");
        }
        ShiftArea.checkOwner(s, user, c.roleType, c.dataId, true);
        return c;
    }

    private Draft draft(Req req) {
        Draft draft = drafts.get(req.str("data_group_id"));
        if (draft == null) {
            throw new Reply.Fail("排班草稿不存在或已发布");
        }
        s.requireAdmin(draft.teamId, req.user());
        return draft;
    }

    private Cycle newCycle(String name, int roleType, String dataId, List<ShiftArea.Shift> rotation, boolean template) {
        Cycle c = new Cycle();
        c.id = s.newId();
        c.name = blank(name) ? "" : name.trim();
        c.roleType = roleType;
        c.dataId = dataId;
        for (ShiftArea.Shift shift : rotation) {
            c.shiftIds.add(shift.id);
        }
        c.template = template;
        cycles.put(c.id, c);
        return c;
    }

    /** The live shifts of these ids, each one the caller may use for this owner; fails on any other. */
    List<ShiftArea.Shift> usable(Store.User user, List<String> ids, int roleType, String dataId) {
        List<ShiftArea.Shift> list = new ArrayList<>();
        for (String id : ids) {
            ShiftArea.Shift shift = shifts.live(id);
            if (shift == null || (roleType == 2 && !(shift.roleType == 2 && shift.dataId.equals(dataId)))) {
                throw new Reply.Fail("班次不存在");
            }
            ShiftArea.checkOwner(s, user, shift.roleType, shift.dataId, false);
            list.add(shift);
        }
        return list;
    }

    /** The listed user ids, each a member of the team, duplicates dropped; fails with emptyMessage on none. */
    List<String> members(String teamId, List<String> ids, String emptyMessage) {
        Set<String> set = new LinkedHashSet<>();
        for (String id : ids) {
            if (s.member(teamId, id) == null) {
                throw new Reply.Fail("成员不存在");
            }
            set.add(id);
        }
        if (set.isEmpty()) {
            throw new Reply.Fail(emptyMessage);
        }
        return new ArrayList<>(set);
    }

    private void clear(String teamId, String userId, String date) {
        schedules.removeIf(x -> x.userId.equals(userId) && x.date.equals(date)
                && (teamId == null ? x.teamId == null : teamId.equals(x.teamId)));
    }

    private Schedule put(String teamId, String userId, String date, String shiftId, int dataSource, String cycleId) {
        Schedule x = new Schedule();
        x.id = s.newId();
        x.teamId = teamId;
        x.userId = userId;
        x.date = date;
        x.shiftId = shiftId;
        x.dataSource = dataSource;
        x.cycleId = cycleId;
        schedules.add(x);
        return x;
    }

    /** GroupUserSchedulingListBean rows: one per user, with that user's schedules among these. */
    private List<Map<String, Object>> weekRows(String teamId, List<String> userIds, List<Schedule> week) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String userId : userIds) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Schedule x : week) {
                if (x.userId.equals(userId)) {
                    list.add(item(x));
                }
            }
            Store.Member m = s.member(teamId, userId);
            rows.add(map("user_id", userId, "user_name", m != null ? m.name : s.user(userId).nickName, "schedules", list));
        }
        return rows;
    }

    /** One schedule with its shift: the keys of UserSchedulingListBean and GroupUserSchedulingListBean.Schedules. */
    private Map<String, Object> item(Schedule x) {
        ShiftArea.Shift shift = shiftOf(x);
        LocalDate d = LocalDate.parse(x.date);
        return map("schedule_id", x.id, "schedule_date", x.date, "schedule_year", d.getYear(),
                "schedule_month", d.getMonthValue(), "schedule_day", d.getDayOfMonth(),
                "schedule_week", d.getDayOfWeek().getValue() % 7, "user_id", x.userId,
                "cycle_schedule_id", x.cycleId, "data_source", x.dataSource, "shift_id", shift.id,
                "shift_name", shift.name, "shift_color", shift.color, "shift_icon", shifts.iconUrl(shift.iconCode),
                "shift_icon_code", shift.iconCode, "shift_min_time", shift.minTime(), "shift_max_time", shift.maxTime(),
                "shift_start_time", shift.minTime(), "shift_end_time", shift.maxTime(),
                "time_section_total_times", shift.hours(), "remark", x.remark == null ? "" : x.remark);
    }

    /** start_date..end_date of a request; fails when missing, malformed or reversed. */
    private static LocalDate[] range(Req req) {
        LocalDate start = date(req.need("start_date", "请设置开始日期"));
        LocalDate end = date(req.need("end_date", "请设置结束日期"));
        if (end.isBefore(start)) {
            throw new Reply.Fail("结束日期不能早于开始日期");
        }
        return new LocalDate[]{start, end};
    }

    static LocalDate date(String yyyyMMdd) {
        try {
            return LocalDate.parse(yyyyMMdd.trim());
        } catch (DateTimeException e) {
            throw new Reply.Fail("日期格式不正确");
        }
    }

    private static LocalDate date(int year, int month, int day) {
        try {
            return LocalDate.of(year, month, day);
        } catch (DateTimeException e) {
            throw new Reply.Fail("日期格式不正确");
        }
    }

    private static JsonObject jsonBody(Req req) {
        return req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : new JsonObject();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty() || value.equals("null");
    }
}
