/*
 * Covers start-up of both activities. First is the plain com.example.myapplication screen. Then
 * the main screen: its start URL built from saved credentials, its registered bridges, the update
 * offer from the back end, the error panel with its two buttons, and the progress bar.
 */
package com.example.newksbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.example.myapplication.KtWebViewClient;
import com.example.myapplication.MyApp;
import com.example.newksbao.api.Api;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.yingsoft.zygp.Activity.R;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Both screens start, the error panel and the progress bar. */
public class StartTest extends AppTest {

    @Test
    public void plainScreenLoadsTheSiteInItsWebView() {
        // The plain screen loads the site root with no trailing slash and no parameters.
        WebView webView = Robolectric.buildActivity(com.example.myapplication.MainActivity.class).setup().get().webView;
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertEquals("https://app.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The request is a proxy that answers null to every method. The client still returns
        // false, which leaves the load to the WebView.
        assertFalse(((KtWebViewClient) shadowOf(webView).getWebViewClient()).shouldOverrideUrlLoading(webView,
                (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> null)));
    }

    @Test
    public void mainScreenLoadsTheSiteWithItsParametersAndOffersTheNewVersion() throws Exception {
        // Saved before start() so that the start URL picks them up.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Api.USERNAME, "li");
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Api.PASSWORD, "pw");
        String imei = new com.example.newksbao.utils.DeviceUuidFactory(RuntimeEnvironment.getApplication()).getDeviceUuid().toString();
        start();
        // Parameters are joined with "&&". imei is the DeviceUuidFactory id, and AC is a fixed
        // value.
        assertEquals(SITE + "?clientType=android&&androidVersion=v2.0&&imei=" + imei
                + "&&username=li&&pwd=pw&&AC=100176-1", page.getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Every bridge name the page calls must be registered.
        for (String name : new String[]{"NewWXPay", "NewOSSWXPay", "clipboardManager", "editHead", "SendImg", "chat",
                "screenApi", "Screen", "KFPhone", "hybridInterface", "video", "voice"}) {
            assertNotNull(name, page.getJavascriptInterface(name));
        }
        // The update check answers from a worker thread, so the test waits until the alert has a
        // title. The title names the v2.1 set in AppTest.
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().length() > 0);
        assertEquals("发现新版本 v2.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void errorPanelShowsWithoutNetworkOrOnFailureOrTimeoutAndItsButtonsWork() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network is gone before start, so the panel shows at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        View panel = start().findViewById(R.id.webview_err);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The refresh button hides the panel and reloads the page.
        activity.findViewById(R.id.tv_suaxin).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1, page.getReloadInvocations());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. Any such load error shows the panel again.
        page.getWebViewClient().onReceivedError(activity.mWebView, -2, "offline", SITE);
        assertEquals(View.VISIBLE, panel.getVisibility());

        activity.findViewById(R.id.tv_suaxin).performClick();
        // A page that starts and never finishes brings the panel back after a timeout, which
        // waitFor allows up to 15 s.
        page.getWebViewClient().onPageStarted(activity.mWebView, SITE, null);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.tv_hlep).performClick();
        assertEquals(CheckNetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progressBarFollowsThePage() {
        start();
        // The chrome client passes the progress value to the bar unchanged, and a finished page
        // hides the bar.
        page.getWebChromeClient().onProgressChanged(activity.mWebView, 40);
        assertEquals(40, activity.progress.getProgress());
        page.getWebViewClient().onPageFinished(activity.mWebView, SITE);
        assertEquals(View.GONE, activity.progress.getVisibility());
    }
}
