/*
 * JavaScript bridge that starts a WeChat payment and then brings MainActivity forward. pay first
 * saves backUrl under the WSBACKURL preference key, then hands the order to WeiXinUtils. The
 * callback stores the paid result under PaySuccee and starts MainActivity with this bridge's flag.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.example.newksbao.MainActivity;
import com.example.newksbao.api.Api;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.utils.WeiXinUtils;

import wxpay.WXPay;

/**
 * 题库微信支付：支付结果返回后回到 MainActivity（flag=tiku）
 */
public class NewWXPay {
    private final Activity activity;
    private final String flag;

    public NewWXPay(Activity activity) {
        this(activity, "tiku");
    }

    /**
     * This constructor is package-private, so only classes in this package, such as NewOSSWXPay,
     * can choose another flag.
     */
    NewWXPay(Activity activity, String flag) {
        this.activity = activity;
        this.flag = flag;
    }

    /**
     * @param order   订单
     * @param backUrl 支付成功后打开的页面
     */
    @JavascriptInterface
    public void pay(String order, String backUrl) {
        SharedPreferencesUtils.setParam(activity, Api.WSBACKURL, backUrl);
        new WeiXinUtils(activity).pay(order, new WXPay.Callback() {
            @Override
            public void onResult(boolean paid) {
                SharedPreferencesUtils.setParam(activity, "PaySuccee", paid);
                // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and removes
                // the activities above it. In that case the flag extra arrives through onNewIntent
                // and no new instance is created.
                activity.startActivity(new Intent(activity, MainActivity.class).putExtra("flag", flag)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }
}
