/*
 * Keeps one lazily created WeChat API handle, registered with the app id stored in shared
 * preferences under the key WxappId.
 */
package com.dl.schedule.utils;

import android.content.Context;

import com.blankj.utilcode.util.SPStaticUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxRegisterHelper {

    private static WxRegisterHelper wxRegisterHelper;
    private IWXAPI iwxapi;

    public WxRegisterHelper(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, null);
        // The id is read only at construction, so it must be saved before the first getInstance
        // call, and later changes are not picked up.
        iwxapi.registerApp(SPStaticUtils.getString("WxappId"));
    }

    public static WxRegisterHelper getInstance(Context context) {
        // Only the first call's context builds the instance; contexts passed on later calls are
        // ignored.
        if (wxRegisterHelper == null) {
            wxRegisterHelper = new WxRegisterHelper(context);
        }
        return wxRegisterHelper;
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }
}
