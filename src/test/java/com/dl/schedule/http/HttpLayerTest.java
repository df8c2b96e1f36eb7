/*
 * Drives the app's request classes end to end through EasyHttp against a BackendServer running in
 * the same process, with the host handed over in the schedule.api.host system property.
 * trustBackend runs once, before the app's HTTP client exists, and startBackend starts a fresh
 * server for each test. Each request reports to an Outcome, whose await turns the asynchronous
 * callback into a blocking wait by idling the main looper. The single test depends on its order:
 * send a code, read it back from the server, fail one login, log in, set the token header, create
 * a group, then list groups with the server up and again after stopping it.
 */
package com.dl.schedule.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.http.api.CreateGroupApi;
import com.dl.schedule.http.api.GetMyGroupListV2Api;
import com.dl.schedule.http.api.GetUserInfoApi;
import com.dl.schedule.http.api.LoginApi;
import com.dl.schedule.http.api.SendCodeApi;
import com.dl.schedule.http.exception.ResultException;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.Req;

/**
 * The app's Api classes through EasyHttp and RequestHandler against the in-process backend
 * stand-in: phone sign-in with the issued SMS code, the token on a later call, a wrong code,
 * form and JSON bodies with the global params, and a cached list while the backend is down.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Used both to request and to log in, and to look up the code the server issued for this
     * number.
     */
    private static final String PHONE = "13800138000";
    /**
     * Replaced in every test; the test itself stops it before the offline request.
     */
    private BackendServer backend;

    /** The app's OkHttp client is built with the Application: trust the stand-in before that. */
    @BeforeClass
    public static void trustBackend() {
        BackendServer.trustSelf();
    }

    /** Started per test, once Robolectric has set up its TLS provider. */
    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        // Points the app's requests at this test's server, whose URL changes with each start; the
        // lastRequest checks below depend on it.
        System.setProperty("schedule.api.host", backend.baseUrl());
    }

    /** Records the outcome of one request (the type is the HttpCallback's). */
    private static final class Outcome implements OnHttpListener<Object> {
        /**
         * The parsed response object, which the caller casts to the type named in its
         * HttpCallback.
         */
        Object result;
        Exception error;
        boolean done;

        @Override
        public void onSucceed(Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFail(Exception e) {
            error = e;
            done = true;
        }

        /** Idles the main looper until a callback arrived. */
        Outcome await() throws InterruptedException {
            // Callbacks arrive on the main looper, which only runs when idled, so each round idles
            // it and then sleeps 10 ms to give the network thread time; 1000 rounds cap the wait
            // at roughly 10 seconds of sleep.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    @Test
    public void phoneLoginTokenBodiesAndCache() throws Exception {
        LifecycleOwner owner = ProcessLifecycleOwner.get();

        Outcome sent = new Outcome();
        // The empty anonymous subclass keeps the generic argument, so the response can be parsed
        // as BaseResponse<Object>; the HttpCallback forwards success and failure to the Outcome.
        EasyHttp.post(owner).api(new SendCodeApi().setMobile(PHONE).setType(1))
                .request(new HttpCallback<BaseResponse<Object>>(sent) {});
        assertNull(sent.await().error);
        Req sms = backend.lastRequest("SMS/Send");
        String form = new String(sms.body, StandardCharsets.UTF_8);
        // SendCodeApi sets only mobile and type here, so platform=android must come from the
        // parameters added to every request.
        assertTrue(form, form.contains("mobile=" + PHONE) && form.contains("type=1") && form.contains("platform=android"));
        // Read from the server, so the test needs no real SMS.
        String code = backend.lastCode(PHONE);

        Outcome wrong = new Outcome();
        // The "x" prefix makes the credential differ from the issued code.
        EasyHttp.post(owner).api(new LoginApi().setLogin_type(LoginApi.LOGIN_PHONE).setIdentifier(PHONE).setCredential("x" + code))
                .request(new HttpCallback<BaseResponse<UserInfoBean>>(wrong) {});
        // A business failure reaches onFail as a ResultException that carries the server's message
        // text.
        assertTrue(wrong.await().error instanceof ResultException);
        assertEquals("验证码错误", wrong.error.getMessage());

        Outcome login = new Outcome();
        EasyHttp.post(owner).api(new LoginApi().setLogin_type(LoginApi.LOGIN_PHONE).setIdentifier(PHONE).setCredential(code))
                .request(new HttpCallback<BaseResponse<UserInfoBean>>(login) {});
        // The unchecked cast matches the BaseResponse<UserInfoBean> type given to the callback.
        UserInfoBean user = ((BaseResponse<UserInfoBean>) login.await().result).getData();
        assertNotNull(user.getToken());
        JsonObject json = backend.lastRequest("Account/LoginV3").json().getAsJsonObject();
        // Unlike the SMS form, the login goes out as a JSON body, with LOGIN_PHONE sent as 5 and
        // the global appid added.
        assertEquals(5, json.get("login_type").getAsInt());
        assertEquals(code, json.get("credential").getAsString());
        assertEquals("android", json.get("appid").getAsString());

        // Added to the global EasyConfig, so every later request in this test carries the token.
        EasyConfig.getInstance().addHeader("__requestverificationtoken", user.getToken());
        Outcome info = new Outcome();
        EasyHttp.get(owner).api(new GetUserInfoApi()).request(new HttpCallback<BaseResponse<UserInfoBean>>(info) {});
        // A matching user id shows that the server resolved the session from the header.
        assertEquals(user.getUserId(), ((BaseResponse<UserInfoBean>) info.await().result).getData().getUserId());

        Outcome created = new Outcome();
        EasyHttp.post(owner).api(new CreateGroupApi().setName("早班组")).request(new HttpCallback<BaseResponse<Object>>(created) {});
        assertNull(created.await().error);
        Outcome online = new Outcome();
        // The Api is passed as a class here, not as an instance.
        EasyHttp.get(owner).api(GetMyGroupListV2Api.class).request(new HttpCallback<BaseListResponse<GroupManageListBean>>(online) {});
        BaseListResponse<GroupManageListBean> fresh = (BaseListResponse<GroupManageListBean>) online.await().result;
        // With the server stopped, only a cached copy can answer the identical request that
        // follows.
        backend.stop();
        Outcome offline = new Outcome();
        EasyHttp.get(owner).api(GetMyGroupListV2Api.class).request(new HttpCallback<BaseListResponse<GroupManageListBean>>(offline) {});
        BaseListResponse<GroupManageListBean> cached = (BaseListResponse<GroupManageListBean>) offline.await().result;
        // fresh came from the live server and cached from the stopped one, so both must hold the
        // group created above.
        assertEquals("早班组", fresh.getData().get(0).getTeamName());
        assertEquals("早班组", cached.getData().get(0).getTeamName());
    }
}
