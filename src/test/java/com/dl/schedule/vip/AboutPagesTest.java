/*
 * Signs in, opens About from the "my" tab and clicks each row. For the web rows it checks the page
 * url and title. For the other rows it checks the update toast, the market and chooser intents,
 * the log-off screen and the other-apps list, and the update toast again once the backend stops. A
 * second test swaps in a WebView shadow that captures posted data. It checks the url each web
 * screen loads: the feedback post, the share preview as given, and both preview screens with
 * token, version and device parameters appended. The web and loaded helpers read the wb_main
 * WebView and its last loaded url from the shadow.
 */
package com.dl.schedule.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.activity.AboutActivity;
import com.dl.schedule.activity.LogOffActivity;
import com.dl.schedule.activity.OtherActivity;
import com.dl.schedule.activity.SharePreViewActivity;
import com.dl.schedule.activity.SuggestWebViewActivity;
import com.dl.schedule.activity.WebViewActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.activity.person.PersonalMainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/**
 * The About screen's rows and the web pages: each page loads its url with the parameters the
 * code adds.
 */
public class AboutPagesTest extends ScreenTestBase {

    @Test
    public void aboutRowsOpenTheirPages() {
        signIn("13800000003");
        PersonalMainActivity main = launch(PersonalMainActivity.class, null);
        // The About row lives in the fragment tagged "my", so its view is reached through the
        // fragment manager.
        main.getSupportFragmentManager().findFragmentByTag("my").requireView().findViewById(R.id.sb_about).performClick();
        AboutActivity about = launch(AboutActivity.class, nextStarted());

        // Each row pairs a view id with the url and title its web page must show; ids are boxed in
        // Object[] and cast back to Integer for click().
        Object[][] pages = {{R.id.tv_privacy, "https://service.example/html/privacy_policy.htm", "隐私协议"},
                {R.id.tv_user_agreement, "https://service.example/html/user_agreement.htm", "用户协议"},
                {R.id.sb_version, "https://service.example/html/update_android_log.html", "版本记录"},
                {R.id.sb_guide, "https://service.example/html/operation_manual.html", "使用教程"}};
        for (Object[] page : pages) {
            click(about, (Integer) page[0]);
            WebViewActivity web = launch(WebViewActivity.class, nextStarted());
            assertEquals(page[1], loaded(web));
            assertEquals(page[2], web.getTitle().toString());
        }

        // With the backend up, the update check reports the app is current; after backend.stop()
        // the same click must show the failure toast.
        click(about, R.id.sb_update);
        assertEquals("已是最新版本", lastToast());
        click(about, R.id.sb_score);
        assertEquals("market://details?id=com.dl.schedule", nextStarted().getDataString());
        click(about, R.id.sb_share);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        assertEquals("正在打开分享", lastToast());
        click(about, R.id.sb_logoff);
        assertEquals(LogOffActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(about, R.id.sb_other);
        OtherActivity other = launch(OtherActivity.class, nextStarted());
        RecyclerView apps = other.findViewById(R.id.rv_other);
        // Three rows are expected; clicking the second one opens its market page.
        assertEquals(3, apps.getChildCount());
        apps.getChildAt(1).performClick();
        assertEquals("market://details?id=com.dl.easyPhoto", nextStarted().getDataString());

        backend.stop();
        click(about, R.id.sb_update);
        assertEquals("检查更新失败", lastToast());
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void webPagesLoadWithTheirParameters() {
        signIn("13800000004");
        String token = SPStaticUtils.getString("token");
        PersonalMainActivity main = launch(PersonalMainActivity.class, null);
        main.getSupportFragmentManager().findFragmentByTag("my").requireView().findViewById(R.id.sb_suggest).performClick();
        SuggestWebViewActivity suggest = launch(SuggestWebViewActivity.class, nextStarted());
        // The post is stored as url, one space, then the UTF-8 body, so the expected string joins
        // the feedback url with the nickname, an empty avatar and the openid; the nickname is
        // URI-encoded.
        assertEquals("https://support.qq.com/product/YOUR_PRODUCT_ID?d-wx-push=1 nickname=" + Uri.encode(SPStaticUtils.getString("nick_name"))
                + "&avatar=&openid=" + SPStaticUtils.getString("user_id"), ((PostRecordingWebView) shadowOf(web(suggest))).posted);

        String share = "https://schedule.example/h5_report/#/share?id=1";
        assertEquals(share, loaded(launch(SharePreViewActivity.class, new Intent().putExtra("url", share))));

        String preview = "https://schedule.example/h5_report/#/preview-app?startDate=2026-12-01&endDate=2026-12-31&team_id=7";
        // The two preview screens come from different packages and must behave the same.
        for (Class<? extends Activity> screen : new Class[]{com.dl.schedule.activity.PreViewWebViewActivity.class,
                com.dl.schedule.activity.group.PreViewWebViewActivity.class}) {
            Activity page = launch(screen, new Intent().putExtra("url", preview).putExtra("title", "排班表预览"));
            String url = loaded(page);
            // The timestamp changes between runs, so the url is checked by its prefix up to
            // timestamp= and by its fixed suffix from nonce on.
            assertTrue(url, url.startsWith(preview + "&token=" + token + "&version=3.0.9&version_code=39&timestamp="));
            assertTrue(url, url.endsWith("&nonce=2134&appid=android&os_brand=robolectric&os_model=robolectric&os_version=35&platform=android"));
            // The page's shares() answer is loaded with the token only on the page's own host.
            ((BaseActivity) page).getTitleBar().getRightView().performClick();
            // The right title button ran the page's shares() script; its callback is kept so the
            // test can answer it twice.
            ValueCallback<String> shares = shadowOf(web(page)).getLastEvaluatedJavascriptCallback();
            // Answers come as quoted JSON strings; a url on another host leaves the loaded url
            // unchanged, while the page's own share url is loaded with the token appended.
            shares.onReceiveValue("\"https://elsewhere.example/h5_report/#/share?id=1\"");
            assertEquals(url, loaded(page));
            shares.onReceiveValue("\"" + share + "\"");
            assertTrue(loaded(page).startsWith(share + "&token=" + token + "&"));
        }
    }

    private static WebView web(Activity screen) {
        return screen.findViewById(R.id.wb_main);
    }

    /**
     * Returns the last url passed to loadUrl, as recorded by the shadow.
     */
    private static String loaded(Activity screen) {
        return shadowOf(web(screen)).getLastLoadedUrl();
    }

    /** Robolectric's WebView, which also keeps what postUrl sent (url and body). */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Latest post as "url body"; null until postUrl is called.
         */
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // The body bytes are decoded as UTF-8 and joined to the url with one space; each new
            // post overwrites the previous one.
            posted = url + " " + new String(postData, StandardCharsets.UTF_8);
        }
    }
}
