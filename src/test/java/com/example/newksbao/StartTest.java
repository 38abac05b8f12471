package com.example.newksbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

    @Test
    public void startsLoadsTheSiteAndOffersTheNewVersion() throws Exception {
        start();
        String url = page.getLastLoadedUrl();
        System.out.println(url);
        assertTrue(url.startsWith("http://app.example/?clientType=android&&androidVersion=v2.0&&imei="));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 v2.1", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }
}
