/*
 * JavaScript bridge that records the user ID sent by the page and opens the image picker on the UI
 * thread. The ID stays in a field so the host activity can read it with getUserID when a picked
 * image comes back. Each call overwrites the stored ID.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import imagepicker.ImagePickerActivity;

/**
 * 聊天发图片：H5 传入用户id，选一张图片
 */
public class Chat {
    private final Activity activity;
    private String userID;

    public Chat(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void sendImage(final String userID) {
        this.userID = userID;
        // JavaScript interface methods run on a WebView background thread, so starting the
        // activity is moved to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImagePickerActivity.start(activity, 1, 10);
            }
        });
    }

    public String getUserID() {
        return userID;
    }
}
