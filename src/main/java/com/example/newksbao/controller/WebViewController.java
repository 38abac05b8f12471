/*
 * Checks for a newer app version. checkV starts a new thread that fetches a JSON object from the
 * version endpoint, reads its version and url strings, and compares the version with the
 * activity's own version name. Any difference, not only a higher number, posts showUpdateDialog to
 * the UI thread. The dialog's positive button opens the url through an ACTION_VIEW intent.
 * Network, parsing and missing-field errors are caught and printed, and then no dialog appears.
 */
package com.example.newksbao.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.newksbao.BaseActivity;
import com.example.newksbao.api.Api;
import com.example.newksbao.utils.ChatOSSUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 版本检测：后台的最新版本与本应用不同时提示下载
 */
public class WebViewController {
    private final Activity activity;

    public WebViewController(Activity activity) {
        this.activity = activity;
    }

    public void checkV(final String baseUrl) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Passing null as the body makes request send a GET.
                    JsonObject latest = JsonParser.parseString(ChatOSSUtils.request(baseUrl + Api.CHECK_VERSION, null)).getAsJsonObject();
                    final String version = latest.get("version").getAsString();
                    final String url = latest.get("url").getAsString();
                    // The versions are compared as plain strings, so 2.0 against an installed
                    // 2.0.1 still counts as different and prompts. The activity must be a
                    // BaseActivity; a failed cast is caught below like any other error.
                    if (!version.equals(((BaseActivity) activity).getAppVersion())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(version, url);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void showUpdateDialog(String version, final String url) {
        // The dialog is posted after a network round trip, so the activity may already be
        // finishing, and showing a dialog on it then would fail.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("发现新版本 " + version).setMessage("是否下载新版本？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
