/*
 * Sets up process-wide services when the app starts: local key-value storage, UI libraries, the
 * HTTP client, crash capture and pull-to-refresh defaults. onCreate runs these steps in a fixed
 * order, because later steps read values from the shared preferences file "userInfo" that earlier
 * steps select and seed. The "agree" key decides whether initSDK runs and whether a device id is
 * sent with requests. Static helpers give other code the application context, a channel name from
 * the manifest, and a GET URL with the same query fields that the HTTP client adds to each
 * request.
 */
package com.dl.schedule;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.bean.CalendarShowConfigBean;
import com.dl.schedule.billing.BillingClientLifecycle;
import com.dl.schedule.cockroach.Cockroach;
import com.dl.schedule.cockroach.ExceptionHandler;
import com.dl.schedule.http.MyRequestServer;
import com.dl.schedule.http.RequestHandler;
import com.dl.schedule.utils.BusRegistry;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.Collections;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * 应用入口类
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate and null until then, so callers must not use getContext before the
     * application is created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything running later in onCreate can already use getContext.
        context = getApplicationContext();
        //全局初始化mmkv
        MMKV.initialize(this);
        // 初始化二维码扫描库
        ZXingLibrary.initDisplayOpinion(this);
        //弹框主题色
        XPopup.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
        ToastUtils.init(this);
        // Must come before every other SPStaticUtils call, including the token and agree checks in
        // initEasyHttp, or those reads and writes go to a different preferences file.
        SPStaticUtils.setDefaultSPUtils(SPUtils.getInstance("userInfo"));
        SPStaticUtils.put("WxappId", "YOUR_WX_APP_ID");
        // Seeded with 3 only when the key is absent, so a value changed later is kept across
        // restarts.
        if (!SPStaticUtils.contains("bing_tips")) {
            SPStaticUtils.put("bing_tips", 3);
        }
        // Runs after the preferences are ready, because it reads "token" and "agree" to build its
        // headers and parameters.
        initEasyHttp();
        initCockroach();
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MaterialHeader(MyApplication.this).setColorSchemeColors(ContextCompat.getColor(MyApplication.this, R.color.colorPrimary)));
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> layout.setEnableHeaderTranslationContent(true)
                .setEnableFooterTranslationContent(true).setEnableFooterFollowWhenNoMoreData(true).setEnableLoadMoreWhenContentNotFull(false).setEnableOverScrollDrag(false));
        // Optional SDK setup waits until the "agree" key has been stored; until then it is skipped
        // at startup.
        if (SPStaticUtils.contains("agree")) {
            initSDK();
        }
        // Writes a default config only on first run, so calling it on every start is harmless.
        initCalendarConfig();
        BusRegistry.init();
    }

    public void initSDK() {
        initUM();
    }

    private void initUM() {

    }

    /**
     * 初始化网络请求
     */
    private void initEasyHttp() {
        MyRequestServer server = new MyRequestServer();

        // Only the MODERN_TLS spec is allowed, which has no CLEARTEXT entry, so plain http URLs
        // are refused by this client.
        EasyConfig.with(new OkHttpClient.Builder()
                .followSslRedirects(true)
                .connectionSpecs(Collections.singletonList(getConnectionSpec()))
                .build())
                // 是否打印日志
                .setLogEnabled(BuildConfig.LOG_DEBUG)
                // 设置服务器配置
                .setServer(server)
                // 设置请求处理策略
                .setHandler(new RequestHandler(this))
                // 每次请求时刷新时间戳
                .setInterceptor(new IRequestInterceptor() {
                    @Override
                    public void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {
                        // Writes the current time into each request's parameters, so the value
                        // does not stay fixed at the startup time set in the global parameters
                        // below.
                        params.put("timestamp", String.valueOf(TimeUtils.getNowMills()));
                    }
                })
                // 设置全局请求参数
                .addParam("version", AppUtils.getAppVersionName())
                .addParam("version_code", String.valueOf(AppUtils.getAppVersionCode()))
                .addParam("timestamp", String.valueOf(TimeUtils.getNowMills()))
                .addParam("nonce", "2134")
                .addParam("appid", "android")
                .addParam("os_brand", DeviceUtils.getManufacturer())
                .addParam("os_model", DeviceUtils.getModel())
                .addParam("os_version", String.valueOf(DeviceUtils.getSDKVersionCode()))
                .addParam("platform", "android")
                .into();
        // The verification header is added only when a token was already saved when the app
        // started.
        if (SPStaticUtils.contains("token")) {
            EasyConfig.getInstance().addHeader("__requestverificationtoken", SPStaticUtils.getString("token"));
        }
        if (SPStaticUtils.contains("agree")) {
            initSDK();
            // The device id joins the global parameters only once the "agree" key exists.
            EasyConfig.getInstance().addParam("device_id", DeviceUtils.getUniqueDeviceId());
        }
    }

    /**
     * 初始化崩溃捕获库
     */
    private void initCockroach() {
        // Captured before Cockroach installs its own handler, so the black-screen path below can
        // still pass the crash to the handler that was there before.
        final Thread.UncaughtExceptionHandler sysExcepHandler = Thread.getDefaultUncaughtExceptionHandler();
        Cockroach.install(this, new ExceptionHandler() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                //记录异常日志
                LogUtils.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", throwable);
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            protected void onEnterSafeMode() {
            }

            @Override
            protected void onMayBeBlackScreen(Throwable throwable) {
                //sdk 认为当前有白屏现象
                Thread thread = Looper.getMainLooper().getThread();
                //记录异常日志，提示用户后交给系统处理器重启应用
                LogUtils.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", throwable);
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.show("非常抱歉，App由于某些原因需要重新启动，您可以至意见反馈中，向我们反馈您遇到的这种情况，非常感谢！"));
                // The earlier handler receives the main thread and a new "black screen" exception,
                // so the crash ends up where it would have gone without Cockroach.
                sysExcepHandler.uncaughtException(thread, new RuntimeException("black screen"));
            }
        });
    }

    private static ConnectionSpec getConnectionSpec() {
        return ConnectionSpec.MODERN_TLS;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in the extra dex files can be loaded by
        // everything that starts later.
        MultiDex.install(this);
    }


    /**
     * 获取友盟的渠道
     *
     * @param ctx 上下文
     * @return 渠道名
     */
    public static String getUMChannelName(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Appending "" turns a missing "UMENG_CHANNEL" entry into the text "null" rather
                // than null; the method returns real null only when the metadata is missing or the
                // lookup throws.
                return applicationInfo.metaData.getString("UMENG_CHANNEL") + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void initCalendarConfig() {
        if (!SPStaticUtils.contains("calendar_show_config")) {
            CalendarShowConfigBean bean = new CalendarShowConfigBean();
            SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(bean));
        }
    }

    public static String configUrl(String url) {
        url = String.format("%s?version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s&device_id=%s",
                url, AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()),
                String.valueOf(TimeUtils.getNowMills()), "2134", "android", DeviceUtils.getManufacturer(), DeviceUtils.getModel(), String.valueOf(DeviceUtils.getSDKVersionCode()), "android",
                DeviceUtils.getUniqueDeviceId());
        return url;
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        // Hands over the application as the context for the billing lifecycle, so it is not tied
        // to any one activity.
        return BillingClientLifecycle.getInstance(this);
    }
}
