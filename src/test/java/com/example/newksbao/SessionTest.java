/*
 * Checks how MainActivity keeps the session and reacts to the page and the device. It covers
 * cookies copied into preferences when a page finishes, followed links counted in the statistics
 * file and routed by target, and the action-sheet menu opened by keys. It also covers volume keys,
 * reconnection and the clipboard bridge. Each test starts the screen itself and reads preferences
 * and the statistics file through the helpers.
 */
package com.example.newksbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import com.example.newksbao.api.Api;
import com.example.newksbao.controller.Statistics;
import com.example.newksbao.jsinterface.HybridInterface;
import com.example.newksbao.jsinterface.SendImg;
import com.example.newksbao.utils.DeviceUuidFactory;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.view.ActionSheet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Session, links, menus and statistics. */
public class SessionTest extends AppTest {

    /**
     * Missing keys read as "", so an unsaved session compares equal to "".
     */
    private Object pref(String key) {
        return SharedPreferencesUtils.getParam(activity, key, "");
    }

    private String records() throws Exception {
        // The statistics file lives in the app's files directory and is read whole as UTF-8.
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), Statistics.FILE_NAME).toPath()), "UTF-8");
    }

    @Test
    public void finishedPageSavesTheSession() {
        start();
        // With no cookies set, a finished page saves nothing.
        page.getWebViewClient().onPageFinished(activity.mWebView, SITE);
        assertEquals("", pref(Api.USERNAME));
        // USERPWD keeps its trailing '='. SELECTEDAPP is URL-encoded and is saved decoded as
        // APPINFO. HADBUYAPP=1 becomes isVip "1".
        for (String cookie : new String[]{"USERNAME=li", "USERPWD=pw=", "GUID=", "HADBUYAPP=1", "SELECTEDAPP=%5B%7B%22AppID%22%3A%227%22%7D%5D"}) {
            CookieManager.getInstance().setCookie(SITE, cookie);
        }
        page.getWebViewClient().onPageFinished(activity.mWebView, SITE);
        assertEquals("li", pref(Api.USERNAME));
        assertEquals("[{\"AppID\":\"7\"}]", pref(Api.APPINFO));
        assertEquals("1", activity.isVip);
        // After saving, the page is asked to pass its stored AppVerOperJSON back through
        // hybridInterface, which keeps it in VerNO.
        assertTrue(page.getLastLoadedUrl().contains("hybridInterface.getAppVerOperJSON(localStorage.getItem('AppVerOperJSON'))"));
        ((HybridInterface) page.getJavascriptInterface("hybridInterface")).getAppVerOperJSON("{\"v\":3}");
        assertEquals("{\"v\":3}", activity.hybridInterface.VerNO);
        // A second start builds its URL from the saved username and password, with "pw="
        // unchanged.
        start();
        assertTrue(page.getLastLoadedUrl().endsWith("&&username=li&&pwd=pw=&&AC=100176-1"));
    }

    @Test
    public void followedLinksAreCountedAndHandled() throws Exception {
        start();
        // Cleared to 0 so the check below proves that following customerService.html sets it to 3.
        SendImg.feedImagMax = 0;
        page.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, SITE + "html/customerService.html");
        assertEquals(3, SendImg.feedImagMax);
        assertEquals(SITE + "html/customerService.html", page.getLastLoadedUrl());
        // Each followed site link appends one tab-separated record ending in a newline. The third
        // field differs per run, so the pattern matches it with ".*".
        assertTrue(records().matches("pageTimer\t" + new DeviceUuidFactory(activity).getDeviceUuid()
                + "\t.*\thttps://app.example/html/customerService.html\tnull\tv2.0\t1\tnull\n"));
        // Links off the site open in an outside activity rather than the WebView.
        page.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "http://b.example/");
        assertEquals("http://b.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        CookieManager.getInstance().setCookie(SITE, "GUID=1");
        // This link asks for confirmation first. Only the positive button clears the site's
        // cookies.
        page.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "ios://iOSCleanCookies");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(CookieManager.getInstance().getCookie(SITE));
    }

    @Test
    public void backgroundIsCounted() throws Exception {
        start();
        controller.pause().stop();
        assertTrue(records().startsWith("pageInBlack\t"));
    }

    /**
     * Idles so pending fragment transactions commit. The sheet is found by tag "actionSheet" and
     * is null when not shown.
     */
    private ActionSheet sheet() {
        idle();
        return (ActionSheet) activity.getSupportFragmentManager().findFragmentByTag("actionSheet");
    }

    @Test
    public void backAndMenuKeysOpenTheMenuAndVolumeKeysSetTheVolume() {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a hint toast; the second opens the menu.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        idle();
        assertEquals("再按back键一次弹出设置", ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(sheet().isShowing());
        // The menu key closes an open sheet and opens a closed one.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, back);
        assertNull(sheet());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, back);
        assertTrue(sheet().isShowing());

        // Item 1 reloads the page. Button 2 asks to quit, and confirming finishes the activity.
        shadowOf((AlertDialog) sheet().getDialog()).clickOnItem(1);
        assertEquals(1, page.getReloadInvocations());
        activity.onOtherButtonClick(sheet(), 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Each volume key moves the music stream by one step: 5 → 6 → 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, back);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, back);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void connectionBackReloadsThePage() {
        start();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        // A null active network counts as offline and sets netStatic to 0. Restoring the network
        // and broadcasting again reloads the page once.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(0, activity.netStatic);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void pageCopiesToTheClipboard() {
        start();
        ((MainActivity.clipboardManager) page.getJavascriptInterface("clipboardManager")).clickOnAndroid("ABC");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
