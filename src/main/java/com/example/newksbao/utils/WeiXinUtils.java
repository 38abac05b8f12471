/*
 * Builds the request for WXPay.pay from the order string, stored under the package key, and the
 * current time in whole seconds. It then passes the request on together with the caller's
 * callback.
 */
package com.example.newksbao.utils;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.LinkedList;
import java.util.List;

import wxpay.WXPay;

/**
 * 组装微信支付请求并发起支付
 */
public class WeiXinUtils {

    public WeiXinUtils(Context context) {
    }

    public void pay(String order, WXPay.Callback callback) {
        List<NameValuePair> request = new LinkedList<>();
        request.add(new BasicNameValuePair("package", order));
        // Example: 12,345 milliseconds becomes 12, because integer division drops the remainder.
        request.add(new BasicNameValuePair("timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        WXPay.pay(request, callback);
    }
}
