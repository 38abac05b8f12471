/*
 * Shows a page in a WebView. onCreate inflates the layout, finds the view, applies its settings
 * through initWebView and only then loads the start URL, so the first request already uses those
 * settings. The view is held in a lateinit field set in onCreate.
 */
package com.example.myapplication

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView  = findViewById<WebView>(R.id.webView)
        initWebView(webView)
        webView.loadUrl("https://app.example")
    }
    private fun initWebView(webView: WebView) {
        // Only the last cacheMode write in this method counts, so the two later assignments
        // replace this value.
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        // The token is joined to the default string with no separator.
        webView.settings.userAgentString = webView.settings.userAgentString + "yingteng"
        //使WebView获得触摸焦点
        webView.requestFocus()
        // Remote debugging of page content follows the build type: it is on in debug builds only.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
        //设置背景透明
        webView.setBackgroundColor(Color.TRANSPARENT)
        //启用 JavaScript
        webView.settings.javaScriptEnabled = true
        //创建数据库的存储路径

        webView.settings.databasePath =
            applicationContext.getDir("database", Context.MODE_PRIVATE).path
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        //要告诉浏览器支持 DOM 存储
        webView.settings.domStorageEnabled = true
        webView.settings.cacheMode = 1024 * 1024 * 8
        webView.settings.setAppCachePath(applicationContext.cacheDir.absolutePath)
        //设置文件系统
        webView.settings.allowFileAccess = true
        //数据库
        webView.settings.databaseEnabled = true
        //启用应用缓存
        webView.settings.setAppCacheEnabled(true)
        //设置不使用缓存模式
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 适配主流像素
        webView.settings.textZoom = 100
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        //将图片调整到适合webview的大小
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // Set last, after all the other settings are applied.
        webView.webViewClient = KtWebViewClient()
    }
}
