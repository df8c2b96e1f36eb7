package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in, form exports: Report/TeamExport (one row per team member, one column per day
 * of the month range, the day's shift names) and Report/MemberExport (one row per day of a user's
 * personal schedule), written from the stored schedules as a CSV file (UTF-8 with a BOM, so
 * spreadsheet apps read the Chinese) that the stand-in serves; data is the file's link.
 */
public class ReportArea {

    private static final Pattern MONTH = Pattern.compile("(\\d{4})\\D*(\\d{1,2})");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    void register(BackendServer backend) {
        Store s = backend.store;
        backend.on("Report/TeamExport", req -> {
            Store.User user = req.user();
            LocalDate[] range = range(req);
            String teamId = req.str("team_id");
            s.requireMember(teamId, user);
            List<List<String>> rows = new ArrayList<>();
            List<String> header = new ArrayList<>();
            header.add("成员");
            for (LocalDate d = range[0]; !d.isAfter(range[1]); d = d.plusDays(1)) {
                header.add(d.toString());
            }
            rows.add(header);
            Map<String, List<String>> byMember = new LinkedHashMap<>();
            for (Store.Member m : s.members(teamId)) {
                List<String> row = new ArrayList<>();
                row.add(m.name);
                for (int i = 1; i < header.size(); i++) {
                    row.add("");
                }
                byMember.put(m.userId, row);
                rows.add(row);
            }
            for (ScheduleArea.Schedule sc : backend.schedules.ofTeam(teamId, range[0].toString(), range[1].toString())) {
                List<String> row = byMember.get(sc.userId);
                if (row != null) {
                    int col = header.indexOf(sc.date);
                    String name = backend.schedules.shiftOf(sc) == null ? "" : backend.schedules.shiftOf(sc).name;
                    row.set(col, row.get(col).isEmpty() ? name : row.get(col) + "/" + name);
                }
            }
            return Reply.ok("导出成功", backend.putFile(fileName(s, "team", teamId, range), "text/csv; charset=utf-8", csv(rows)));
        });
        backend.on("Report/MemberExport", req -> {
            Store.User user = req.user();
            LocalDate[] range = range(req);
            String dataId = req.need("data_id", "参数错误：缺少data_id");
            ShiftArea.checkOwner(s, user, 1, dataId, false);
            Map<String, ScheduleArea.Schedule> byDate = new LinkedHashMap<>();
            for (ScheduleArea.Schedule sc : backend.schedules.ofUser(dataId, range[0].toString(), range[1].toString())) {
                byDate.put(sc.date, sc);
            }
            List<List<String>> rows = new ArrayList<>();
            rows.add(list(s.user(dataId).nickName, "", "", "", ""));
            rows.add(list("日期", "星期", "班次", "时间", "工时（小时）"));
            for (LocalDate d = range[0]; !d.isAfter(range[1]); d = d.plusDays(1)) {
                ScheduleArea.Schedule sc = byDate.get(d.toString());
                ShiftArea.Shift shift = sc == null ? null : backend.schedules.shiftOf(sc);
                rows.add(shift == null ? list(d.toString(), WEEK[d.getDayOfWeek().getValue() - 1], "", "", "")
                        : list(d.toString(), WEEK[d.getDayOfWeek().getValue() - 1], shift.name,
                        shift.minTime() + "-" + shift.maxTime(), String.valueOf(shift.hours())));
            }
            return Reply.ok("导出成功", backend.putFile(fileName(s, "member", dataId, range), "text/csv; charset=utf-8", csv(rows)));
        });
    }

    /** The first day of startYearMonth and the last day of endYearMonth ("2026-12", "2026-1", "202612"...). */
    private static LocalDate[] range(Req req) {
        YearMonth start = month(req.need("startYearMonth", "请选择导出开始时间"));
        YearMonth end = month(req.need("endYearMonth", "请选择导出结束时间"));
        if (start.isAfter(end)) {
            throw new Reply.Fail("开始时间不能晚于结束时间");
        }
        return new LocalDate[]{start.atDay(1), end.atEndOfMonth()};
    }

    private static YearMonth month(String text) {
        Matcher m = MONTH.matcher(text);
        int month = m.find() ? Integer.parseInt(m.group(2)) : 0;
        if (month < 1 || month > 12) {
            throw new Reply.Fail("导出时间格式不正确");
        }
        return YearMonth.of(Integer.parseInt(m.group(1)), month);
    }

    private static String fileName(Store s, String kind, String id, LocalDate[] range) {
        return "report_" + kind + "_" + id + "_" + range[0].toString().substring(0, 7) + "_"
                + range[1].toString().substring(0, 7) + "_" + s.newId() + ".csv";
    }

    private static List<String> list(String... cells) {
        List<String> row = new ArrayList<>();
        for (String c : cells) {
            row.add(c);
        }
        return row;
    }

    /** CSV (RFC 4180 quoting, CRLF) in UTF-8 with a byte order mark. */
    private static byte[] csv(List<List<String>> rows) {
        StringBuilder sb = new StringBuilder("\uFEFF");
        for (List<String> row : rows) {
            for (int i = 0; i < row.size(); i++) {
                String cell = row.get(i) == null ? "" : row.get(i);
                if (cell.matches("(?s).*[,\"\r\n].*")) {
                    cell = "\"" + cell.replace("\"", "\"\"") + "\"";
                }
                sb.append(i == 0 ? "" : ",").append(cell);
            }
            sb.append("\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
