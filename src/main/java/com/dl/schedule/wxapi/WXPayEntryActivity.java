/*
 * Receives payment results from the WeChat SDK. The first intent and any later one both go to
 * handleIntent, which calls back onResp. A pay result is forwarded on the bus, and the activity
 * always finishes after a response.
 */
package com.dl.schedule.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from preferences under WxappId, so it must be stored before paying.
        // The created API object is reused in onNewIntent.
        api = WXAPIFactory.createWXAPI(this, SPStaticUtils.getString("WxappId"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for this reused instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Hands a pay result's errCode (0 paid, -1 failed, -2 cancelled) to VIPSubscribeActivity
     * ("error_code") and VipBuyActivity ("wxpay_result").
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types are not forwarded, but the activity still finishes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            BusUtils.post("error_code", baseResp.errCode);
            BusUtils.post("wxpay_result", baseResp.errCode);
        }
        finish();
    }
}
