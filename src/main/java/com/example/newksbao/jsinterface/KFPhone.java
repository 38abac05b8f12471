/*
 * JavaScript bridge that opens the dialer with the number from the page already filled in.
 * ACTION_DIAL only shows the number, so no call permission is needed and the user still has to
 * press call.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 拨打客服电话
 */
public class KFPhone {
    private final Activity activity;

    public KFPhone(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
