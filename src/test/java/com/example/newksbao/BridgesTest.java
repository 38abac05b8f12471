/*
 * Drives the JavaScript bridges that MainActivity registers on its WebView by calling their Java
 * objects directly. It then checks the preferences, started intents, loaded URLs, screen
 * orientation and content views that result.
 */
package com.example.newksbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.example.newksbao.api.Api;
import com.example.newksbao.jsinterface.*;
import com.example.newksbao.utils.SharedPreferencesUtils;

import org.junit.Test;

import java.lang.reflect.Field;

import wxpay.WXPay;

/** Payment, phone, screen and video bridges. */
public class BridgesTest extends AppTest {

    /**
     * Sets WXPay's private static "paid" flag by reflection. The flag is static, so it outlives
     * the test, and the test that sets it resets it in finally.
     */
    private static void paid(boolean paid) throws Exception {
        Field field = WXPay.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    /** The page pays; the answer brings the main screen back, which loads the page it gives. */
    private String pay(String bridge, String backUrl) {
        ((NewWXPay) page.getJavascriptInterface(bridge)).pay("order-1", backUrl);
        // The bridge stores the back URL in preferences before the payment screen starts, and the
        // answer later reads it from there.
        assertEquals(backUrl, SharedPreferencesUtils.getParam(activity, Api.WSBACKURL, ""));
        idle();
        // Hands the started activity's intent back to the existing MainActivity through
        // onNewIntent, as a returning payment would. The page it then loads is the result.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        return page.getLastLoadedUrl();
    }

    @Test
    public void paymentAnswerBringsBackTheMainScreen() throws Exception {
        start();
        // Unpaid, each bridge ignores the saved URL and loads its own page with
        // fromUrl=default.html: userHome for NewWXPay, knowledgeVideoMenu for NewOSSWXPay.
        assertEquals(SITE + "html/userHome.html?fromUrl=default.html", pay("NewWXPay", "html/a.html"));
        assertEquals(SITE + "html/knowledgeVideoMenu.html?fromUrl=default.html", pay("NewOSSWXPay", "html/a.html"));
        paid(true);
        try {
            // Paid, the saved URL is loaded. A relative one like html/a.html is put under SITE; an
            // absolute one is loaded as given.
            assertEquals(SITE + "html/a.html", pay("NewWXPay", "html/a.html"));
            assertEquals("http://b.example/c.html", pay("NewOSSWXPay", "http://b.example/c.html"));
        } finally {
            paid(false);
        }
    }

    @Test
    public void phoneNumberOpensTheDialer() {
        start();
        ((KFPhone) page.getJavascriptInterface("KFPhone")).callPhone("4001234");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // Action and data are joined into one string, so a failure shows both.
        assertEquals(Intent.ACTION_DIAL + " tel:4001234", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void screenTurnsAndResumeTurnsItBack() {
        start();
        ((Screen) page.getJavascriptInterface("Screen")).landscape();
        // The orientation request takes effect only once the main looper runs.
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Any pause and resume puts the screen back to portrait.
        controller.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void videoPlaysOverThePageUntilStopped() {
        start();
        Video video = (Video) page.getJavascriptInterface("video");
        assertNull(video.getVideoController());
        ViewGroup content = activity.findViewById(android.R.id.content);
        video.play(SITE + "v.mp4");
        idle();
        // Child 0 of the content frame is the screen's own layout. The VideoView is added above it
        // as child 1.
        assertTrue(content.getChildAt(1) instanceof VideoView);
        // Following any site link removes the video.
        page.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, SITE + "html/x.html");
        idle();
        assertEquals(1, content.getChildCount());
        video.play(SITE + "v.mp4");
        // errorVideoPlayer.html is the exception that leaves the video in place.
        page.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, SITE + "html/errorVideoPlayer.html");
        idle();
        assertEquals(2, content.getChildCount());
        video.play(SITE + "v.mp4");
        video.stopVideo();
        idle();
        assertEquals(1, content.getChildCount());
    }
}
