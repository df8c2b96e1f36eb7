/*
 * Tests the report screens with a team that has schedules, against the in-process backend.
 * openTeam creates the team, its second member and two team shifts, then opens the team home, and
 * send posts request objects directly to add schedules. The tests read the report page's last
 * loaded URL, trigger an export and answer the page's two month queries with pageAnswers. They
 * then fetch the linked CSV with csv and check its header and cells. main must be set by openTeam
 * before send runs, because send binds its requests to it.
 */
package com.dl.schedule.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.MainActivity;
import com.dl.schedule.R;
import com.dl.schedule.activity.FormExportActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.bean.ShiftTimeItemBean;
import com.dl.schedule.group.TeamScreenTest;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.AddTeamMemberApi;
import com.dl.schedule.http.api.CreateGroupSchedulingApi;
import com.dl.schedule.http.api.CreateSchedulingApi;
import com.dl.schedule.http.api.CreateShiftApiV2;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import backend.Store;

/**
 * The report screens with a team that has schedules: the team statistics page, the team export
 * over two months and the older screen's member export. The report pages are the product's site,
 * which Robolectric's WebView does not run: the tests answer the page's getStartTime()/getEndTime()
 * as its script would.
 */
public class FormExportTest extends TeamScreenTest {

    /**
     * Set by openTeam, which every test here calls first.
     */
    private Store.Team team;
    private GroupMainActivity main;

    @Test
    public void teamTabLoadsTeamStatistics() {
        openTeam();
        WebView page = showReportsTab();
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL carries the stored token and the team id twice, as dataid and team_id,
        // followed by more parameters after the last separator.
        assertTrue(url, url.startsWith("https://app-host.example/h5_report/#/team?token=" + SPStaticUtils.getString("token")
                + "&dataid=" + team.id + "&team_id=" + team.id + "&"));
    }

    @Test
    public void exportsTeamOverTwoMonths() throws Exception {
        openTeam();
        List<String> ids = new ArrayList<>();
        // Member ids in the store's order, so sublists 0..1 and 1..2 pick the first and the second
        // member.
        for (Store.Member m : backend.store.members(team.id)) {
            ids.add(m.userId);
        }
        // Indexes 0 and 1 are the two team shifts in the order openTeam made them, matching the
        // expected cell texts below.
        String early = shiftId(2, team.id, 0);
        String late = shiftId(2, team.id, 1);
        send(new CreateGroupSchedulingApi().setTeam_id(team.id).setSchedule_date("2026-01-31").setShift_id(early).setUserIdList(ids.subList(1, 2)));
        send(new CreateGroupSchedulingApi().setTeam_id(team.id).setSchedule_date("2026-02-01").setShift_id(late).setUserIdList(ids.subList(0, 1)));
        // This schedule falls in the month after the exported range, so no cell may show it.
        send(new CreateGroupSchedulingApi().setTeam_id(team.id).setSchedule_date("2026-03-01").setShift_id(late).setUserIdList(ids.subList(1, 2)));
        WebView page = showReportsTab();
        // The export button belongs to the reports fragment's view, not the activity's, so it is
        // found through the fragment.
        main.getSupportFragmentManager().findFragmentByTag("group_form").requireView().findViewById(R.id.tv_export).performClick();
        // The app asks the page for the start month and then the end month; here those are the
        // first and second months.
        pageAnswers(page, "2026-01", "2026-02");

        View dialog = popup(main);
        String link = ((TextView) dialog.findViewById(R.id.tv_url)).getText().toString();
        List<List<String>> rows = csv(link);
        List<String> days = rows.get(0);
        // The header row is the member column followed by one column per day, from the first day
        // of the start month.
        assertEquals(Arrays.asList("成员", "2026-01-01"), days.subList(0, 2));
        // The header ends on the last day of the end month, which has 28 days here.
        assertEquals("2026-02-28", days.get(days.size() - 1));
        // One header row plus one row per member, so two members give three rows.
        assertEquals(3, rows.size());
        // In the first member's row, only the first day of the second month shows the late shift,
        // and every other day column is empty.
        assertEquals(row(days, backend.store.members(team.id).get(0).name, "2026-02-01", "晚班"), rows.get(1));
        // In the added member's row, only the last day of the first month shows the early shift;
        // the third-month schedule adds nothing.
        assertEquals(row(days, "小王", "2026-01-31", "早班"), rows.get(2));

        dialog.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the shown link on the clipboard.
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.findViewById(R.id.iv_download).performClick();
        Intent view = nextStarted();
        // Download hands the link to the system as a VIEW intent. Action and data are compared as
        // one string, so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " " + link, view.getAction() + " " + view.getDataString());
    }

    @Test
    public void olderScreenExportsMembersForm() throws Exception {
        openTeam();
        // The signed-in user's id, for which a personal shift and personal schedules are made.
        String me = SPStaticUtils.getString("user_id");
        List<ShiftTimeItemBean> times = Collections.singletonList(new ShiftTimeItemBean("09:00", "17:00"));
        // Role type 1 with the user id makes a personal shift, just as role type 2 with the team
        // id makes team shifts in openTeam.
        send(new CreateShiftApiV2().setData_id(me).setRole_type(1).setShift_name("白班").setIcon_code(1).setIcon_color("#3564D1").setTimes(times));
        // The three days are one inside the first exported month, the last day of the range, and
        // the day after the range.
        for (String day : new String[]{"2026-03-05", "2026-04-30", "2026-05-01"}) {
            send(new CreateSchedulingApi().setUser_id(me).setSchedule_date(day).setShift_id(shiftId(1, me, 0)));
        }
        // Uses open rather than launch, so the screen is destroyed after the test.
        FormExportActivity screen = open(FormExportActivity.class, new Intent());
        WebView page = screen.findViewById(R.id.wb_main);
        // 筛选: the team, then back to the user (GetUserGroupListApi -> FormFilterDialog).
        screen.getTitleBar().getRightView().performClick();
        settle();
        // tapText climbs from the text to the nearest ancestor that takes the click, so the tap
        // reaches the filter row.
        assertTrue(tapText(popup(screen), "一号团队"));
        assertEquals("一号团队报表", screen.getTitle().toString());
        // Choosing the team retitles the screen and loads the team page with the team id as
        // dataid.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://reports.example/h5_report/#/team?token=" + SPStaticUtils.getString("token") + "&dataid=" + team.id + "&"));
        screen.getTitleBar().getRightView().performClick();
        settle();
        // The user's own row is shown under the nickname the backend holds.
        assertTrue(tapText(popup(screen), backend.store.user(me).nickName));
        assertEquals("我的报表", screen.getTitle().toString());
        // Back on the user, the page switches to the personal report with the user id as dataid.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/#/myself?token=" + SPStaticUtils.getString("token") + "&dataid=" + me + "&"));

        click(screen, R.id.btn_export);
        pageAnswers(page, "2026-03", "2026-04");
        List<List<String>> rows = csv(((TextView) popup(screen).findViewById(R.id.tv_url)).getText().toString());
        // Two header lines, then one line per day: 31 for the first month and 30 for the second,
        // 63 lines in all.
        assertEquals(2 + 31 + 30, rows.size());
        // Index 2 + 4 is the fifth day of the first month: its date, weekday label, shift, times,
        // and 8.0 hours for the eight-hour span.
        assertEquals(Arrays.asList("2026-03-05", "周四", "白班", "09:00-17:00", "8.0"), rows.get(2 + 4));
        assertEquals(Arrays.asList("2026-04-30", "周四", "白班", "09:00-17:00", "8.0"), rows.get(rows.size() - 1));
        // The next day has no schedule, so its shift cell is empty; csv keeps such cells because
        // it splits with limit -1.
        assertEquals("", rows.get(2 + 5).get(2));

        // The app has no check of the month order: the server's refusal is what the user sees.
        popup(screen).findViewById(R.id.tv_cancel).performClick();
        click(screen, R.id.btn_export);
        pageAnswers(page, "2026-05", "2026-04");
        // A start month after the end month reaches the backend, and the backend's message comes
        // back as a toast.
        assertEquals("开始时间不能晚于结束时间", lastToast());
    }

    /** The older home's 报表 tab (FormsFragment) loads the user's pages, with the user's parameters, when shown. */
    @Test
    public void olderHomeReportsTabLoadsUsersPages() {
        signIn("13900000042");
        MainActivity home = open(MainActivity.class, new Intent());
        ((ViewGroup) home.findViewById(R.id.tb_main)).getChildAt(0).performClick();
        // Settling lets the tab's fragment attach and load its page before its view is read.
        settle();
        View forms = home.getSupportFragmentManager().findFragmentByTag("forms").requireView();
        // The query part both pages must carry: the stored token, the stored user id as dataid,
        // and more parameters after.
        String params = "token=" + SPStaticUtils.getString("token") + "&dataid=" + SPStaticUtils.getString("user_id") + "&";
        assertTrue(shadowOf((WebView) forms.findViewById(R.id.wv_forms)).getLastLoadedUrl().contains(params));
        forms.findViewById(R.id.tv_statistics).performClick();
        String url = shadowOf((WebView) forms.findViewById(R.id.wv_forms)).getLastLoadedUrl();
        // The statistics button switches the same WebView to the personal report page.
        assertTrue(url, url.startsWith("https://reports.example/h5_report/#/myself?" + params));
    }

    /** The admin creates 一号团队 on the screens, adds 小王, makes two team shifts and opens the team. */
    private void openTeam() {
        // createTeam answers the backend's record of the new team, and its id feeds every call
        // below.
        team = createTeam("13900000041", "一号团队");
        // The team's home is opened through the team_id extra and destroyed after the test.
        main = open(GroupMainActivity.class, new Intent().putExtra("team_id", team.id));
        // Adds the second member by name, which the tests take as the store's second member.
        send(new AddTeamMemberApi().setTeam_id(team.id).setRelated_user_name("小王"));
        for (String name : new String[]{"早班", "晚班"}) {
            // Role type 2 with the team id makes team shifts. They are created early then late,
            // which shiftId's indexes 0 and 1 rely on.
            send(new CreateShiftApiV2().setData_id(team.id).setRole_type(2).setShift_name(name).setIcon_code(1)
                    .setIcon_color("#3564D1").setTimes(Collections.singletonList(new ShiftTimeItemBean("08:00", "16:00"))));
        }
    }

    /** A member's expected row: the name, then "" for every day but one. */
    private static List<String> row(List<String> days, String name, String day, String shift) {
        // Starts with an empty cell for every column, then fills in the name and the one scheduled
        // day. A day missing from the header gives index -1, and set then throws.
        List<String> row = new ArrayList<>(Collections.nCopies(days.size(), ""));
        row.set(0, name);
        row.set(days.indexOf(day), shift);
        return row;
    }

    private WebView showReportsTab() {
        ((ViewGroup) main.findViewById(R.id.tb_group_main)).getChildAt(2).performClick();
        // Waits for the reports fragment, tagged group_form, to attach and load before its WebView
        // is looked up.
        settle();
        return main.getSupportFragmentManager().findFragmentByTag("group_form").requireView().findViewById(R.id.wv_forms);
    }

    /** Answers the page's getStartTime() and getEndTime() as its script would (JSON strings). */
    private static void pageAnswers(WebView page, String start, String end) {
        ShadowWebView web = shadowOf(page);
        // The app must ask for the start time first, and that callback is answered before the end
        // time is asked for.
        assertEquals("javascript:getStartTime()", web.getLastEvaluatedJavascript());
        // evaluateJavascript delivers its result as JSON, so a string result arrives in quotes.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + start + "\"");
        assertEquals("javascript:getEndTime()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + end + "\"");
        // Lets the export request that follows the two answers finish.
        settle();
    }

    private void send(IRequestApi api) {
        // The callback gets no listener because only the request's effect on the backend matters,
        // and settle waits until the request is answered.
        EasyHttp.post(main).api(api).request(new HttpCallback<BaseResponse<Object>>(null));
        settle();
    }

    private String shiftId(int roleType, String dataId, int index) {
        // Shifts are listed by role type and owner id, and index picks one in the list's order.
        return backend.shifts.list(roleType, dataId).get(index).id;
    }

    /** The exported file, fetched from its link (HTTPS, the stand-in's certificate in the trust store). */
    private static List<List<String>> csv(String link) throws Exception {
        String text;
        try (Scanner in = new Scanner(new URL(link).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token.
            text = in.useDelimiter("\\A").next();
        }
        // The file must start with a byte order mark, which is dropped before splitting.
        assertTrue(text.startsWith("\uFEFF"));
        List<List<String>> rows = new ArrayList<>();
        for (String line : text.substring(1).split("\r\n")) {
            // Lines end in CRLF. Limit -1 keeps trailing empty cells, so a row whose last days are
            // unscheduled still has one cell per column.
            rows.add(Arrays.asList(line.split(",", -1)));
        }
        return rows;
    }
}
