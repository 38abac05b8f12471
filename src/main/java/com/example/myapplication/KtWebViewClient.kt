/*
 * Returning false from shouldOverrideUrlLoading makes the WebView load each link navigation itself
 * instead of passing it to another app.
 */
package com.example.myapplication

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** 网页中的链接都在本 WebView 中打开，不跳到浏览器 */
class KtWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false
}
