/*
 * Gives each app process its own WebView data directory on Android 9 and later. The work runs in
 * attachBaseContext, which comes before onCreate and before any WebView exists, because
 * setDataDirectorySuffix must be called before a process first uses WebView.
 */
package com.example.myapplication

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView

class MyApp:Application() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        initWebView()
    }
    /**
     * android 9.0开始，可以在webview初始化文件的时候设置一次文件目录的前缀，
     * 如果用到多进程 动态获取processName设置跟进程关联
     */
    private fun initWebView() {
        //单属于某个进程 有冲突
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = getProcessName(this)
            // The process with this fixed name keeps the directory without a suffix.
            if (!"com.yingsoft.zygp.Activity".equals(processName)) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Finds the entry whose pid matches the current process; returns an empty string for a null
     * context or when nothing matches.
     */
    private fun getProcessName(context: Context?): String {
        if (context == null) return ""
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == Process.myPid()) return processInfo.processName
        }
        return ""
    }
}
