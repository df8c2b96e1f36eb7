package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.map;

/**
 * Backend stand-in, shifts: personal shifts (role_type 1, data_id = the user or a managed person)
 * and team shifts (role_type 2, data_id = the team; only admins change them). A shift has one to
 * three time ranges, an icon from a fixed catalogue of 14 (the app's icon_shift_1..14, served as
 * PNGs for the older screens) and a colour. Lists come in display order. V2 screens send the time
 * ranges; V1 screens send one start and end such as "当日08:00" / "次日02:00". A deleted shift is
 * only hidden, so schedules made with it keep their name and times.
 */
public class ShiftArea {

    /** The catalogue colours, one per icon code 1..14. */
    public static final String[] COLORS = {"#3564D1", "#35B639", "#F2994A", "#EB5757", "#9B51E0", "#2D9CDB",
            "#27AE60", "#F2C94C", "#56CCF2", "#BB6BD9", "#219653", "#E07B39", "#6FCF97", "#828282"};

    /** One time range; the day types are 0 for the shift's own day, 1 for the next day. */
    public static class Time {
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("start_day_type")
        public int startDayType;
        @SerializedName("end_day_type")
        public int endDayType;
    }

    /** A shift; startTime/endTime are kept as a V1 screen sent them, else the first range's. */
    public static class Shift {
        public String id;
        public String name;
        public String dataId;
        public int roleType;
        public String color;
        public int iconCode;
        public String startTime;
        public String endTime;
        public List<Time> times = new ArrayList<>();
        public int order;
        public boolean deleted;
        public Date created = new Date();

        /** The first range's start, HH:mm. */
        public String minTime() {
            return times.isEmpty() ? "" : times.get(0).startTime;
        }

        /** The last range's end, HH:mm. */
        public String maxTime() {
            return times.isEmpty() ? "" : times.get(times.size() - 1).endTime;
        }

        /** Hours worked over all ranges (a range ending before it starts runs into the next day). */
        public float hours() {
            int minutes = 0;
            for (Time t : times) {
                int span = minutes(t.endTime) + t.endDayType * 1440 - minutes(t.startTime) - t.startDayType * 1440;
                minutes += span < 0 ? span + 1440 : span;
            }
            return Math.round(minutes / 60f * 100) / 100f;
        }
    }

    public final Map<String, Shift> shifts = new LinkedHashMap<>();
    private BackendServer backend;

    void register(BackendServer backend) {
        this.backend = backend;
        Store s = backend.store;
        for (int code = 1; code <= 14; code++) {
            File png = new File("src/main/res/mipmap-xhdpi/icon_shift_" + code + ".png");
            try {
                backend.putFile("shift_icon_" + code + ".png", "image/png", Files.readAllBytes(png.toPath()));
            } catch (java.io.IOException e) {
                System.out.println("[backend] no icon file " + png);
            }
        }
        backend.on("Shift/GetShiftIconList", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int code = 1; code <= 14; code++) {
                list.add(map("icon_id", String.valueOf(code), "icon", iconUrl(code), "icon_code", code,
                        "color", COLORS[code - 1], "color_type", 0));
            }
            return Reply.ok("成功", list);
        });
        backend.on("Shift/GetShiftListV2", req -> {
            int roleType = req.num("role_type", 0);
            String dataId = req.need("data_id", "参数错误：缺少data_id");
            checkOwner(s, req.user(), roleType, dataId, false);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Shift shift : list(roleType, dataId)) {
                list.add(item(shift));
            }
            return Reply.ok("成功", list);
        });
        backend.on("Shift/InsertShiftV2", req -> {
            Shift shift = new Shift();
            shift.roleType = req.num("role_type", 0);
            shift.dataId = req.need("data_id", "参数错误：缺少data_id");
            checkOwner(s, req.user(), shift.roleType, shift.dataId, true);
            fillV2(shift, req);
            return Reply.ok("创建成功", item(add(shift)));
        });
        backend.on("Shift/UpdateShiftV2", req -> {
            Shift shift = toChange(s, req);
            fillV2(shift, req);
            return Reply.ok("修改成功", item(shift));
        });
        backend.on("Shift/InsertShift", req -> {
            Shift shift = new Shift();
            shift.roleType = req.num("role_type", 0);
            shift.dataId = req.need("data_id", "参数错误：缺少data_id");
            checkOwner(s, req.user(), shift.roleType, shift.dataId, true);
            fillV1(shift, req);
            return Reply.ok("创建成功", item(add(shift)));
        });
        backend.on("Shift/UpdateShift", req -> {
            Shift shift = toChange(s, req);
            fillV1(shift, req);
            return Reply.ok("修改成功", item(shift));
        });
        backend.on("Shift/DeleteShift", req -> {
            toChange(s, req).deleted = true;
            return Reply.ok("删除成功", null);
        });
        backend.on("Shift/SetShiftDisplayOrder", req -> {
            Store.User user = req.user();
            if (req.json() == null || !req.json().isJsonArray()) {
                throw new Reply.Fail("排序数据无效");
            }
            JsonArray array = req.json().getAsJsonArray();
            int index = 0;
            for (JsonElement e : array) {
                JsonObject o = e.getAsJsonObject();
                Shift shift = o.has("shift_id") ? live(o.get("shift_id").getAsString()) : null;
                if (shift == null) {
                    throw new Reply.Fail("班次不存在");
                }
                checkOwner(s, user, shift.roleType, shift.dataId, true);
                shift.order = o.has("display_order") ? o.get("display_order").getAsInt() : index;
                index++;
            }
            return Reply.ok("排序成功", null);
        });
    }

    /** The URL the stand-in serves an icon's PNG at. */
    public String iconUrl(int code) {
        return backend.baseUrl() + "files/shift_icon_" + (code < 1 || code > 14 ? 9 : code) + ".png";
    }

    /** A shift by id, deleted ones too (schedules still show them), or null. */
    public Shift shift(String id) {
        return id == null ? null : shifts.get(id);
    }

    /** A shift that is not deleted, or null. */
    public Shift live(String id) {
        Shift shift = shift(id);
        return shift == null || shift.deleted ? null : shift;
    }

    /** An owner's shifts (role_type 1 user / 2 team) in display order, deleted ones left out. */
    public List<Shift> list(int roleType, String dataId) {
        List<Shift> list = new ArrayList<>();
        for (Shift shift : shifts.values()) {
            if (!shift.deleted && shift.roleType == roleType && shift.dataId.equals(dataId)) {
                list.add(shift);
            }
        }
        list.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : a.created.compareTo(b.created));
        return list;
    }

    private Shift add(Shift shift) {
        shift.id = backend.store.newId();
        int order = 0;
        for (Shift other : list(shift.roleType, shift.dataId)) {
            order = Math.max(order, other.order + 1);
        }
        shift.order = order;
        shifts.put(shift.id, shift);
        return shift;
    }

    /** The live shift named by shift_id, when the caller may change it. */
    private Shift toChange(Store s, Req req) {
        Shift shift = live(req.str("shift_id"));
        if (shift == null) {
            throw new Reply.Fail("班次不存在");
        }
        checkOwner(s, req.user(), shift.roleType, shift.dataId, true);
        return shift;
    }

    /** Name, time ranges, icon code and colour (icon_color, else color_id) of a V2 request. */
    private void fillV2(Shift shift, Req req) {
        String name = req.need("shift_name", "请输入班次名称");
        List<Time> times = new ArrayList<>();
        JsonElement array = req.json() == null || !req.json().isJsonObject() ? null : req.json().getAsJsonObject().get("times");
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                Time t = BackendServer.GSON.fromJson(e, Time.class);
                if (t == null || minutes(t.startTime) < 0 || minutes(t.endTime) < 0) {
                    throw new Reply.Fail("请设置班次起始时间");
                }
                times.add(t);
            }
        }
        if (times.isEmpty()) {
            throw new Reply.Fail("请设置班次起始时间");
        }
        if (times.size() > 3) {
            throw new Reply.Fail("班次时段最多为 3 个");
        }
        int code = req.num("icon_code", 0);
        if (code < 0 || code > 14) {
            throw new Reply.Fail("图标不存在");
        }
        String color = req.str("icon_color") != null ? req.str("icon_color") : req.str("color_id");
        shift.name = name.trim();
        shift.times = times;
        shift.iconCode = code == 0 ? 1 : code;
        shift.color = color(color, shift.iconCode);
        shift.startTime = shift.minTime();
        shift.endTime = shift.maxTime();
    }

    /** Name, one start and end ("当日08:00", "次日02:00" or "08:00"), icon_id and colour of a V1 request. */
    private void fillV1(Shift shift, Req req) {
        String name = req.need("shift_name", "请输入班次名称");
        String start = req.need("start_time", "请设置班次开始时间");
        String end = req.need("end_time", "请设置班次结束时间");
        Time t = new Time();
        t.startTime = start.replaceAll("[^0-9:]", "");
        t.endTime = end.replaceAll("[^0-9:]", "");
        t.startDayType = start.contains("次日") ? 1 : 0;
        t.endDayType = end.contains("次日") ? 1 : 0;
        if (minutes(t.startTime) < 0 || minutes(t.endTime) < 0) {
            throw new Reply.Fail("班次时间格式不正确");
        }
        int code = req.num("icon_id", shift.iconCode == 0 ? 1 : shift.iconCode);
        if (code < 1 || code > 14) {
            throw new Reply.Fail("图标不存在");
        }
        shift.name = name.trim();
        shift.times = new ArrayList<>();
        shift.times.add(t);
        shift.startTime = start;
        shift.endTime = end;
        shift.iconCode = code;
        String colorId = req.str("color_id");
        shift.color = colorId != null && colorId.matches("\\d+") ? color(null, Integer.parseInt(colorId)) : color(colorId, code);
    }

    /** A "#RRGGBB"/"#AARRGGBB" colour as sent, or the icon's catalogue colour when none is sent. */
    private static String color(String color, int iconCode) {
        if (color == null || color.trim().isEmpty()) {
            return COLORS[(iconCode < 1 || iconCode > 14 ? 1 : iconCode) - 1];
        }
        if (!color.trim().matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) {
            throw new Reply.Fail("颜色格式不正确");
        }
        return color.trim();
    }

    /** Minutes since midnight of "HH:mm", or -1 when it is not such a time. */
    static int minutes(String hhmm) {
        if (hhmm == null || !hhmm.matches("\\d{1,2}:\\d{2}")) {
            return -1;
        }
        String[] p = hhmm.split(":");
        int h = Integer.parseInt(p[0]);
        int m = Integer.parseInt(p[1]);
        return h > 24 || m > 59 ? -1 : h * 60 + m;
    }

    /**
     * Fails unless the caller may see (or, with change, edit) an owner's data: a team's members see
     * and its admins edit; a user's own data, a virtual or managed person's ("TS") and, to see
     * only, a fellow team member's.
     */
    static void checkOwner(Store s, Store.User user, int roleType, String dataId, boolean change) {
        if (roleType == 2) {
            if (change) {
                s.requireAdmin(dataId, user);
            } else {
                s.requireMember(dataId, user);
            }
            return;
        }
        if (user.id.equals(dataId)) {
            return;
        }
        Store.User other = s.user(dataId);
        if (other == null) {
            throw new Reply.Fail("用户不存在");
        }
        if ("TS".equals(other.userType)) {
            return;
        }
        for (Store.Member mine : s.membershipsOf(user.id)) {
            if (s.member(mine.teamId, dataId) != null && (!change || mine.isAdmin == 1)) {
                return;
            }
        }
        throw new Reply.Fail("无权操作该用户的数据");
    }

    /** ShiftListBean. */
    public Map<String, Object> item(Shift shift) {
        return map("shift_id", shift.id, "shift_name", shift.name, "data_id", shift.dataId, "role_type", shift.roleType,
                "color", shift.color, "icon", iconUrl(shift.iconCode), "icon_id", String.valueOf(shift.iconCode),
                "icon_code", shift.iconCode, "start_time", shift.startTime, "end_time", shift.endTime,
                "shift_min_time", shift.minTime(), "shift_max_time", shift.maxTime(),
                "time_section_total_times", shift.hours(), "times", shift.times);
    }
}
