/*
 * JavaScript bridge that stores the user ID and guid from the page, then opens the image picker on
 * the UI thread. It works like Chat but passes a different final argument. The host reads the
 * stored values through the two getters, and every call replaces them.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import imagepicker.ImagePickerActivity;

/**
 * 修改头像：H5 传入用户id和guid，选一张图片
 */
public class EditHead {
    private final Activity activity;
    private String mUserID, mGuid;

    public EditHead(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void editHead(String userID, String guid) {
        mUserID = userID;
        mGuid = guid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImagePickerActivity.start(activity, 1, 11);
            }
        });
    }

    public String getmUserID() {
        return mUserID;
    }

    public String getmGuid() {
        return mGuid;
    }
}
