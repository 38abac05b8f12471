/*
 * Posts the toast to the main looper so callers on any thread can show one. The toast appears on
 * the next turn of the main loop, not immediately.
 */
package com.example.newksbao.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可在子线程中调用的Toast
 */
public class ToastUtils {
    public static void showToast(final Context context, final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
