/*
 * Uploads a recording file to the voice endpoint, with seconds as a query parameter, and wraps the
 * returned text and the flag in a Parmer. Success uses what 0, unlike ChatOSSUtils.upload, which
 * uses 1; failure uses -1. The message is delivered on the given handler's looper.
 */
package com.example.newksbao.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.newksbao.api.Api;
import com.example.newksbao.bean.Parmer;

import java.io.File;

/**
 * 录音上传，后台转成文字
 */
public class UpLoadUtils {
    /**
     * 当前录音入口（flag1~flag4），由录音面板设置
     */
    public String flag;

    public UpLoadUtils(Activity activity) {
    }

    /**
     * 子线程上传，成功 what=0，obj为Parmer；失败 what=-1
     */
    public void up(final File file, final Handler handler, final int seconds) {
        // The flag is copied before the thread starts, so a later change to flag cannot retag this
        // upload.
        final String mFlag = flag;
        new Thread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    msg.obj = new Parmer(ChatOSSUtils.request(Api.VOICE + "?seconds=" + seconds, file), mFlag);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
}
