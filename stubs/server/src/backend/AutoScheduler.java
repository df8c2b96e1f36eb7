package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, automatic team scheduling (TeamSchedule/TeamIntelligentSchedule). The day
 * rules (cycle_day_list, "第N天") take turns over the days of the range that are not skipped, one
 * rule a day; a rule names shifts and how many members each needs. A member gets at most one
 * shift a day. Weight 0 for a member and shift means never, 10 means always (on the days the
 * shift is needed). The other places go to the members who have worked least so far, then who had
 * that shift least, so work and shifts spread evenly. Scene "2" keeps anyone from working more than
 * 5 days in a row. Fails with a message when a rule or a day cannot be met.
 */
class AutoScheduler {

    /** A shift a rule needs and how many members. */
    private static class Need {
        ShiftArea.Shift shift;
        int count;
    }

    private final List<List<Need>> rules = new ArrayList<>();
    /** "userId/shiftId" to 0 (never) or 10 (always). */
    private final Map<String, Integer> weights = new HashMap<>();
    private final String teamId;
    private final List<String> userIds;

    AutoScheduler(ScheduleArea area, Store.User user, String teamId, List<String> userIds, JsonObject body) {
        this.teamId = teamId;
        this.userIds = userIds;
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement e : array(body, "cycle_day_list")) {
            days.add(e.getAsJsonObject());
        }
        days.sort(Comparator.comparingInt(o -> o.has("day_index") && !o.get("day_index").isJsonNull()
                ? o.get("day_index").getAsInt() : Integer.MAX_VALUE));
        if (days.isEmpty()) {
            throw new Reply.Fail("请设置排班规则！");
        }
        for (JsonElement e : array(body, "weight_item_list")) {
            JsonObject o = e.getAsJsonObject();
            if (has(o, "user_id") && has(o, "shift_id") && has(o, "weight")) {
                weights.put(o.get("user_id").getAsString() + "/" + o.get("shift_id").getAsString(), o.get("weight").getAsInt());
            }
        }
        for (JsonObject day : days) {
            List<Need> rule = new ArrayList<>();
            int total = 0;
            for (JsonElement e : array(day, "cycle_day_shift_list")) {
                JsonObject o = e.getAsJsonObject();
                Need need = new Need();
                need.shift = area.usable(user, Collections.singletonList(has(o, "shift_id") ? o.get("shift_id").getAsString() : null), 2, teamId).get(0);
                need.count = has(o, "member_count") ? o.get("member_count").getAsInt() : 1;
                int always = (int) userIds.stream().filter(u -> weight(u, need.shift) == 10).count();
                if (always > need.count) {
                    throw new Reply.Fail(String.format("「%s」必排的人数（%s）超过需要的人数（%s）", need.shift.name, always, need.count));
                }
                total += Math.max(need.count, 0);
                rule.add(need);
            }
            if (total > userIds.size()) {
                throw new Reply.Fail(String.format("第%s天的排班规则需要%s人，只选择了%s人", rules.size() + 1, total, userIds.size()));
            }
            rules.add(rule);
        }
    }

    /** The assignment over start..end as a draft (its id is set by the caller). */
    ScheduleArea.Draft plan(LocalDate start, LocalDate end, boolean skipHoliday, boolean skipSaturday,
                            boolean skipSunday, boolean atMostFiveInRow) {
        ScheduleArea.Draft draft = new ScheduleArea.Draft();
        draft.teamId = teamId;
        draft.userIds.addAll(userIds);
        Map<String, Integer> total = new HashMap<>();
        Map<String, Integer> inRow = new HashMap<>();
        int k = 0;
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            if ((skipHoliday && ScheduleArea.isHoliday(d)) || (skipSaturday && d.getDayOfWeek() == DayOfWeek.SATURDAY)
                    || (skipSunday && d.getDayOfWeek() == DayOfWeek.SUNDAY)) {
                inRow.clear();
                continue;
            }
            draft.dates.add(d.toString());
            List<Need> rule = rules.get(k % rules.size());
            int turn = k++;
            Map<String, String> today = new HashMap<>();
            Map<Need, Integer> filled = new HashMap<>();
            for (Need need : rule) {
                for (String u : userIds) {
                    if (weight(u, need.shift) == 10 && !today.containsKey(u)) {
                        today.put(u, need.shift.id);
                        filled.merge(need, 1, Integer::sum);
                    }
                }
            }
            List<Need> order = new ArrayList<>(rule);
            order.sort(Comparator.comparingInt(n -> candidates(n, today, inRow, atMostFiveInRow).size()));
            for (Need need : order) {
                while (filled.getOrDefault(need, 0) < need.count) {
                    List<String> free = candidates(need, today, inRow, atMostFiveInRow);
                    if (free.isEmpty()) {
                        throw new Reply.Fail(String.format("%s 可排「%s」的人员不足", d, need.shift.name));
                    }
                    free.sort(Comparator.<String>comparingInt(u -> total.getOrDefault(u, 0))
                            .thenComparingInt(u -> total.getOrDefault(u + "/" + need.shift.id, 0))
                            .thenComparingInt(u -> Math.floorMod(userIds.indexOf(u) - turn, userIds.size())));
                    today.put(free.get(0), need.shift.id);
                    filled.merge(need, 1, Integer::sum);
                }
            }
            for (String u : userIds) {
                if (today.containsKey(u)) {
                    ScheduleArea.Schedule x = new ScheduleArea.Schedule();
                    x.teamId = teamId;
                    x.userId = u;
                    x.date = d.toString();
                    x.shiftId = today.get(u);
                    x.dataSource = 3;
                    draft.entries.add(x);
                    total.merge(u, 1, Integer::sum);
                    total.merge(u + "/" + x.shiftId, 1, Integer::sum);
                    inRow.merge(u, 1, Integer::sum);
                } else {
                    inRow.remove(u);
                }
            }
        }
        if (draft.dates.isEmpty()) {
            throw new Reply.Fail("所选日期都被跳过，没有可排班的日期");
        }
        return draft;
    }

    /** Members free today who may take the shift (not weighted 0; not past 5 days in a row when asked). */
    private List<String> candidates(Need need, Map<String, String> today, Map<String, Integer> inRow, boolean atMostFive) {
        List<String> list = new ArrayList<>();
        for (String u : userIds) {
            if (!today.containsKey(u) && weight(u, need.shift) != 0 && (!atMostFive || inRow.getOrDefault(u, 0) < 5)) {
                list.add(u);
            }
        }
        return list;
    }

    /** 0 (never), 10 (always) or -1 (no weight set). */
    private int weight(String userId, ShiftArea.Shift shift) {
        return weights.getOrDefault(userId + "/" + shift.id, -1);
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}
