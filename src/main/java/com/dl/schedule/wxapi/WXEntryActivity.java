/*
 * Receives results that the WeChat SDK delivers through intents and turns them into app events,
 * finishing itself every time. onCreate builds the API client from the app id stored in
 * preferences under "WxappId". onNewIntent reuses that client, so it depends on onCreate having
 * run. A successful share shows a toast. A successful authorization posts the returned code on a
 * BusUtils tag chosen by the request's state string.
 */
package com.dl.schedule.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // 分享回调的消息类型
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    /**
     * Set in onCreate and reused for every later intent.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SPStaticUtils.getString("WxappId"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent reflects the latest delivery.
        setIntent(intent);
        api.handleIntent(intent,this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseResp) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type 2 is handled as a share result, and every error code ends the activity; only ERR_OK
        // also shows a toast.
        if (baseResp.getType() == RETURN_MSG_TYPE_SHARE) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.show("分享成功");
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            // Any other type is treated as an authorization response, so a success is cast to
            // SendAuth.Resp to read its code.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    String code = authResp.code;
                    // The state echoes the value set when authorization was requested, which
                    // decides the event tag: "com.dl.schedule.bind" posts bind_wechat,
                    // "com.dl.schedule.unbind" posts unbind_wechat, and any other state posts
                    // login_wechat.
                    if (authResp.state.equals("com.dl.schedule.bind")) {
                        //微信绑定
                        BusUtils.post("bind_wechat", code);
                    } else if (authResp.state.equals("com.dl.schedule.unbind")) {
                        //微信取消绑定
                        BusUtils.post("unbind_wechat", code);
                    } else {
                        //微信登录
                        BusUtils.post("login_wechat", code);
                    }
                    // Finishes right after posting, so the result is handed on through the bus and
                    // not kept here.
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }
}
