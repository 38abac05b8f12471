/*
 * JavaScript bridge that locks the activity to landscape or portrait. Both methods post
 * setRequestedOrientation to the UI thread through one helper. The lock stays until the page calls
 * the other method, because neither method restores the unspecified orientation.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.webkit.JavascriptInterface;

/**
 * 横竖屏切换（全屏看视频）
 */
public class Screen {
    private final Activity activity;

    public Screen(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void landscape() {
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @JavascriptInterface
    public void portrait() {
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setOrientation(final int orientation) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setRequestedOrientation(orientation);
            }
        });
    }
}
