/*
 * Drives whole screens under Robolectric against the test backend held by the base class. It
 * checks that an event raised on one screen changes another screen that is already open. Each test
 * opens the receiving screen first and keeps its activity or adapter. It then works through the
 * sending screen opened from nextStarted, and waits with settle before asserting on the kept
 * object or on what the backend stored or received.
 */
package com.dl.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.activity.InvoiceApplyActivity;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.MyOrderListActivity;
import com.dl.schedule.activity.adapter.GroupMemberAdapter;
import com.dl.schedule.activity.adapter.ShiftListAdapter;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.activity.group.GroupMemberAddActivity;
import com.dl.schedule.activity.person.PersonalMainActivity;
import com.dl.schedule.activity.person.PersonalShiftCreateActivity;
import com.dl.schedule.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.PayArea;
import backend.Store;

/**
 * Bus events between the screens: a WeChat auth code completes the login, a new shift refreshes
 * the personal main screen, a new member refreshes the team's member list, and the chosen orders
 * reach the invoice form.
 */
public class BusEventsTest extends ScreenTestBase {

    @Test
    public void wechatCodeCompletesLogin() {
        // Opened first so this instance is alive when the login result arrives. The agreement box
        // is ticked before the reply is sent.
        LoginActivity login = open(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);

        // WeChat answers the auth request through the SDK's channel, with the state it was sent.
        SendAuth.Resp resp = new SendAuth.Resp();
        // The same code is used in the final lookup of the user the backend stored.
        resp.code = "wx-code-1";
        resp.state = "com.dl.schedule";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.dl.schedule";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts an activity with these args. The next line opens WXEntryActivity from that
        // started intent, as the app would receive it from WeChat.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        open(WXEntryActivity.class, nextStarted());

        // The login screen finishing shows the result reached it. The saved user_id must be the id
        // of the user tied to wx-code-1.
        assertTrue(login.isFinishing());
        assertEquals(backend.store.userBy(7, "wx-code-1").id, SPStaticUtils.getString("user_id"));
    }

    @Test
    public void newShiftRefreshesPersonalMain() {
        signIn("13800000001");
        PersonalMainActivity main = open(PersonalMainActivity.class, null);
        // Found by its tag; requireView throws if the fragment has no view yet.
        View shifts = main.getSupportFragmentManager().findFragmentByTag("personal_shift").requireView();
        // getOriginAdapter gives the app's own adapter beneath SwipeRecyclerView's wrapper. The
        // final assertion reads this adapter after the refresh.
        ShiftListAdapter list = (ShiftListAdapter) ((SwipeRecyclerView) shifts.findViewById(R.id.rv_shift)).getOriginAdapter();

        ((TitleBar) shifts.findViewById(R.id.tb_shift_manage)).getRightView().performClick();
        PersonalShiftCreateActivity create = open(PersonalShiftCreateActivity.class, nextStarted());
        type(create, R.id.ed_shift_name, "早班");
        RecyclerView times = create.findViewById(R.id.rv_shift_time);
        // The start and end of the first time row are each set by opening the picker and
        // confirming with 确定, without turning any wheel.
        for (int id : new int[]{R.id.ll_shift_start_time, R.id.ll_shift_end_time}) {
            times.getChildAt(0).findViewById(id).performClick();
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
        // Saving sends the new shift. settle lets the reply and any event it raises run before the
        // list is checked.
        create.getTitleBar().getRightView().performClick();
        settle();

        // The new shift must appear first in the adapter kept from before saving, so the open
        // screen must have reloaded it.
        assertEquals("早班", list.getShiftListBeans().get(0).getShiftName());
    }

    @Test
    public void newMemberRefreshesTeamMembers() {
        signIn("13800000002");
        // The team and its membership are written straight into the backend store, so the group
        // screen loads them without going through team creation.
        Store.User user = backend.store.userBy(5, "13800000002");
        Store.Team team = new Store.Team();
        team.id = backend.store.newId();
        team.name = "一号团队";
        team.qcode = "12345678";
        backend.store.teams.put(team.id, team);
        backend.store.addMember(team, user, user.nickName, 1);
        // The team id is passed as the team_id extra so the screen loads this team.
        GroupMainActivity main = open(GroupMainActivity.class, new Intent().putExtra("team_id", team.id));
        Fragment manage = main.getSupportFragmentManager().findFragmentByTag("group_manage");
        GroupMemberAdapter members = (GroupMemberAdapter) ((SwipeRecyclerView)
                manage.requireView().findViewById(R.id.rv_group_member)).getOriginAdapter();
        // Baseline of one member, so the later assertion proves the list was reloaded.
        assertEquals(1, members.getGroupMemberBeans().size());

        // The add-member entry on the manage fragment starts the add screen.
        manage.requireView().findViewById(R.id.ll_add_member).performClick();
        GroupMemberAddActivity add = open(GroupMemberAddActivity.class, nextStarted());
        type(add, R.id.ed_name, "小王");
        add.getTitleBar().getRightView().performClick();
        settle();

        // The new member is expected second, after the existing one.
        assertEquals("小王", members.getGroupMemberBeans().get(1).getRelatedUserName());
    }

    @Test
    public void chosenOrdersReachInvoiceForm() {
        signIn("13800000003");
        // Two paid orders of 10.5 and 20 for this user go directly into the pay area. The invoice
        // amount sent later must be their sum, 30.5.
        for (double amount : new double[]{10.5, 20}) {
            PayArea.Order order = new PayArea.Order();
            order.orderNo = backend.store.newId();
            order.userId = backend.store.userBy(5, "13800000003").id;
            order.title = "VIP会员";
            order.amount = amount;
            order.paid = true;
            backend.pay.orders.add(order);
        }
        MyOrderListActivity orders = open(MyOrderListActivity.class, null);
        RecyclerView rows = orders.findViewById(R.id.rv_order);
        // Tapping the first two rows chooses both orders. The right title button is then pressed,
        // and the 申请开票 text in the screen's window is tapped.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        orders.getTitleBar().getRightView().performClick();
        tapText(orders.getWindow().getDecorView(), "申请开票");

        // The invoice form is filled with a title, a registration number and an email before
        // submitting.
        InvoiceApplyActivity apply = open(InvoiceApplyActivity.class, nextStarted());
        type(apply, R.id.ed_title, "某某公司");
        type(apply, R.id.ed_register_no, "91310000MA1FL0000X");
        type(apply, R.id.ed_email, "a@b.cn");
        apply.getTitleBar().getRightView().performClick();
        settle();

        // The body of the last Invoice/ApplyInvoice request must list both orders and total 30.5
        // within 0.001, and the backend must now hold exactly one invoice.
        JsonObject sent = backend.lastRequest("Invoice/ApplyInvoice").json().getAsJsonObject();
        assertEquals(2, sent.getAsJsonArray("order_list").size());
        assertEquals(30.5, sent.get("invoice_amount").getAsDouble(), 0.001);
        assertEquals(1, backend.pay.invoices.size());
    }

}
