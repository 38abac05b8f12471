/*
 * Works like NewWXPay, but returns to MainActivity with the flag OSS instead of tiku.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;

/**
 * 视频课程微信支付：支付结果返回后回到 MainActivity（flag=OSS）
 */
public class NewOSSWXPay extends NewWXPay {
    public NewOSSWXPay(Activity activity) {
        super(activity, "OSS");
    }
}
