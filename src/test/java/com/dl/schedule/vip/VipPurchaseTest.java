/*
 * Walks the VIP purchase paths a signed-in user can take. After each it checks that the user stays
 * non-VIP in the backend record, in the stored user type and on the subscribe screen. Orders are
 * followed through the backend's pay area. WeChat results arrive through the WeChat SDK's message
 * channel at the pay entry activity. A Google Play purchase is forwarded to the receipt-verify
 * endpoint. signInToMain stores the main screen in current, which openVipFromMyTab and the sync
 * test read, so it must be called first.
 */
package com.dl.schedule.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.MyApplication;
import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.activity.VIPSubscribeActivity;
import com.dl.schedule.activity.VipBuyActivity;
import com.dl.schedule.activity.person.PersonalMainActivity;
import com.dl.schedule.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import backend.PayArea;
import backend.Store;

/**
 * Buying VIP as a user does: every channel leaves the order unpaid, a Play purchase is refused by
 * the stand-in, and a VIP-only reply opens the VIP tips. Nobody becomes VIP.
 */
public class VipPurchaseTest extends ScreenTestBase {

    private static final String PHONE = "13800000001";

    /**
     * Set by signInToMain; null until then.
     */
    private PersonalMainActivity current;

    @Test
    public void orderStaysUnpaidOnEveryChannel() {
        Store.User user = signInToMain();
        VIPSubscribeActivity vip = launch(VIPSubscribeActivity.class, openVipFromMyTab());
        RecyclerView packages = vip.findViewById(R.id.rv_vip_package);
        // Picks the package at adapter position 1; the orders below expect its product id,
        // vip_year.
        packages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sl_content).performClick();

        // Confirming before the agreement box is ticked is refused with a toast drawn in its own
        // view, hence viewToast.
        click(vip, R.id.btn_confirm);
        assertEquals("请先阅读并同意相关协议", viewToast());
        click(vip, R.id.iv_agree);
        click(vip, R.id.btn_confirm);
        click(vip, R.id.ll_alipay);
        click(vip, R.id.btn_pay);
        awaitToast("支付失败");

        // A second confirm and pay without choosing a channel again takes the WeChat path, which
        // fails on the missing app.
        click(vip, R.id.btn_confirm);
        click(vip, R.id.btn_pay);
        assertEquals("未安装微信，请安装后再试！", lastToast());

        assertEquals(2, backend.pay.orders.size());
        // Orders are checked in list order: the Alipay attempt has pay channel 3 and the second
        // attempt channel 1.
        int[] channels = {3, 1};
        for (PayArea.Order order : backend.pay.orders) {
            assertEquals(channels[backend.pay.orders.indexOf(order)], order.payChannel);
            assertEquals("vip_year", order.productId);
            assertFalse(order.paid);
        }
        assertNotVip(user, vip);
    }

    @Test
    public void weChatPayResultReachesVipScreen() {
        Store.User user = signInToMain();
        VIPSubscribeActivity vip = launch(VIPSubscribeActivity.class, openVipFromMyTab());
        // Error codes -2 and -1 each finish the pay entry screen with their own toast.
        assertTrue(payResultFromWeChat(-2).isFinishing());
        assertEquals("取消支付", lastToast());
        assertTrue(payResultFromWeChat(-1).isFinishing());
        assertEquals("支付失败", lastToast());
        assertNotVip(user, vip);
    }

    @Test
    public void olderVipBuyScreenLeavesOrderUnpaid() {
        signIn(PHONE);
        Store.User user = backend.store.userBy(5, PHONE);
        VipBuyActivity buy = launch(VipBuyActivity.class, null);
        // The older buy screen orders vip_month, and its Alipay attempt fails like the newer
        // screen's.
        click(buy, R.id.btn_commit);
        click(buy, R.id.ll_alipay);
        click(buy, R.id.btn_pay);
        awaitToast("支付失败");
        assertEquals("vip_month", backend.pay.orders.get(0).productId);
        assertFalse(backend.pay.orders.get(0).paid);
        assertEquals("NU", user.userType);
    }

    @Test
    public void playPurchaseIsSentAndRefused() {
        Store.User user = signInToMain();
        // The Google Play build of the screen (isGoogle), where Play answers "unavailable" here.
        ActivityController<VIPSubscribeActivity> controller = Robolectric.buildActivity(VIPSubscribeActivity.class, openVipFromMyTab());
        // isGoogle is set after build but before setup, so onCreate already sees the Play build's
        // value.
        ReflectionHelpers.setField(controller.get(), "isGoogle", true);
        VIPSubscribeActivity vip = controller.setup().get();
        settle();

        // Only this test makes the billing stand-in report a purchase.
        Purchase purchase;
        try {
            // Purchase parses this JSON together with the signature; the token and account id in
            // it are the values checked in the verify request below.
            purchase = new Purchase("{\"orderId\":\"GPA.1234-5678\",\"packageName\":\"com.dl.schedule\",\"productId\":\"vip_month\","
                    + "\"purchaseTime\":1765000000000,\"purchaseState\":0,\"purchaseToken\":\"token-1\","
                    + "\"obfuscatedAccountId\":\"20261217000000123456\",\"quantity\":1,\"autoRenewing\":true,\"acknowledged\":false}", "sig");
        } catch (org.json.JSONException e) {
            // The constructor declares JSONException; rethrowing as AssertionError makes a bad
            // literal fail the test.
            throw new AssertionError(e);
        }
        ((MyApplication) RuntimeEnvironment.getApplication()).getBillingClientLifecycle().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        // The OK result with one purchase has been handed to the app's billing lifecycle; settle()
        // lets the verify request reach the backend.
        settle();

        // The last request to the verify endpoint must carry the purchase token and the account id
        // taken from the JSON.
        assertEquals("token-1", backend.lastRequest("Pay/verify_google_play_receipt").str("purchaseToken"));
        assertEquals("20261217000000123456", backend.lastRequest("Pay/verify_google_play_receipt").str("obfuscatedAccountId"));
        assertNotEquals("支付成功", lastToast());
        assertNotVip(user, vip);
    }

    @Test
    public void vipOnlyReplyOpensVipTips() {
        Store.User user = signInToMain();
        // Zero free syncs a month makes the first sync tap get the VIP-only reply, and the tips
        // text shows the limit 0.
        backend.schedules.freeSyncsPerMonth = 0;
        PersonalMainActivity main = current;
        // The sync button belongs to the fragment tagged personal_schedule on the main screen
        // stored by signInToMain.
        main.getSupportFragmentManager().findFragmentByTag("personal_schedule").requireView().findViewById(R.id.tv_sync).performClick();
        settle();

        TextView tips = main.findViewById(R.id.tv_vip_tips);
        assertEquals("非会员每月可同步日历0次，开通会员后不限次数", tips.getText().toString());
        ((View) tips.getParent()).findViewById(R.id.btn_open_vip).performClick();
        // The open-VIP button sits next to the tips in the same parent view; its click starts the
        // subscribe screen.
        VIPSubscribeActivity vip = launch(VIPSubscribeActivity.class, nextStarted());
        assertNotVip(user, vip);
    }

    /** Signs in and lands on the personal main screen. */
    private Store.User signInToMain() {
        signIn(PHONE);
        current = launch(PersonalMainActivity.class, null);
        return backend.store.userBy(5, PHONE);
    }

    /** Taps "open VIP" on the "my" tab; the screen it starts. */
    private Intent openVipFromMyTab() {
        current.getSupportFragmentManager().findFragmentByTag("my").requireView().findViewById(R.id.btn_open_vip).performClick();
        return nextStarted();
    }

    /** WeChat hands a pay result to the app's WXPayEntryActivity, with the WeChat SDK's intent extras. */
    private static WXPayEntryActivity payResultFromWeChat(int errCode) {
        // toBundle writes errCode into the bundle, so the code travels with the other extras; the
        // intent that send starts is then launched as the entry activity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + SPStaticUtils.getString("WxappId");
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return launch(WXPayEntryActivity.class, nextStarted());
    }

    private static void assertNotVip(Store.User user, VIPSubscribeActivity vip) {
        // A user counts as non-VIP only if all of these hold: the backend record is NU, the stored
        // user_type is not VU, the VIP label is hidden and the subscribe screen is still open.
        assertEquals("NU", user.userType);
        assertNotEquals("VU", SPStaticUtils.getString("user_type"));
        assertEquals(View.GONE, vip.findViewById(R.id.tv_vip).getVisibility());
        assertFalse(vip.isFinishing());
    }

    /** Alipay answers on its own thread: runs the app until the toast shows. */
    private static void awaitToast(String text) {
        // Runs at most 100 settle rounds and stops early once the latest toast matches; if it
        // never does, the final assert reports the toast seen last.
        for (int i = 0; i < 100 && !text.equals(lastToast()); i++) {
            settle();
        }
        assertEquals(text, lastToast());
    }

    /** The text of the latest toast drawn in its own view (utilcode's ToastUtils). */
    private static String viewToast() {
        // The text is read from the message TextView inside the toast's own view.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(android.R.id.message)).getText().toString();
    }
}
