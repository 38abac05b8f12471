/*
 * JavaScript bridge that opens the image picker on the UI thread, passing feedImagMax as the
 * second argument. feedImagMax is a mutable static, so a change made anywhere applies to every
 * later call from any instance.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import imagepicker.ImagePickerActivity;

/**
 * 意见反馈选图，最多 feedImagMax 张
 */
public class SendImg {
    public static int feedImagMax = 3;
    private final Activity activity;

    public SendImg(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void sendImg() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImagePickerActivity.start(activity, feedImagMax, 12);
            }
        });
    }
}
