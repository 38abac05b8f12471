/*
 * Shows two confirmation dialogs; the positive button performs the action and the negative button
 * only closes the dialog. The clear-data dialog removes all cookies, deletes all Web Storage data
 * and clears the WebView cache, and it does not use its type argument. The exit dialog finishes
 * only the activity it was given.
 */
package com.example.newksbao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * 菜单的确认对话框
 */
public class UIHelper {

    /**
     * 确认后清除cookie、网页存储和缓存
     */
    public static void clearDataAllDialog(final Activity activity, int type) {
        new AlertDialog.Builder(activity).setTitle("清除缓存").setMessage("确定清除所有缓存数据吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CookieManager.getInstance().removeAllCookies(null);
                        WebStorage.getInstance().deleteAllData();
                        // clearCache is an instance method, but with true it clears the cache
                        // shared by every WebView in the app, so a temporary WebView is enough.
                        new WebView(activity).clearCache(true);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 确认后退出软件
     */
    public static void appExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("退出软件").setMessage("确定退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setNegativeButton("取消", null).show();
    }
}
