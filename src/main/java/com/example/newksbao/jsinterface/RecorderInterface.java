/*
 * JavaScript bridge for voice answers that shows and hides a recording panel and returns
 * recognized text to the page. showRecord stores the entry flag in the shared UpLoadUtils so later
 * uploads are tagged with it, requests the microphone permission when it is missing, and shows the
 * question in the panel. getText reads the newest result from the same RecordAdapter that collects
 * upload results. The constructor does not keep the recorder passed to it.
 */
package com.example.newksbao.jsinterface;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.a.RecordAdapter;
import com.example.newksbao.bean.Parmer;
import com.example.newksbao.utils.UpLoadUtils;
import com.zc.RecordDemo.AudioRecorder;

/**
 * 语音答题：显示/隐藏录音面板，把识别的文字交给H5
 */
public class RecorderInterface {
    private final Activity activity;
    private final RelativeLayout rlRecord;
    private final RecordAdapter adapter;
    private final UpLoadUtils utils;
    private final TextView tvQ;

    public RecorderInterface(Activity activity, AudioRecorder recorder, RelativeLayout rlRecord,
                             RecordAdapter adapter, UpLoadUtils utils, TextView tvQ) {
        this.activity = activity;
        this.rlRecord = rlRecord;
        this.adapter = adapter;
        this.utils = utils;
        this.tvQ = tvQ;
    }

    /**
     * flag：录音入口 flag1~flag4；question：题目
     */
    @JavascriptInterface
    public void showRecord(final String flag, final String question) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the panel opens. UpLoadUtils.up copies the flag when an
                // upload starts, so changing it here later does not retag uploads already running.
                utils.flag = flag;
                // The permission request is asynchronous and the panel is shown either way. The
                // user's answer goes to the activity's permission callback with request code 1.
                if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                }
                tvQ.setText(question);
                rlRecord.setVisibility(View.VISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void hideRecord() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlRecord.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 最近一次识别的文字
     */
    @JavascriptInterface
    public String getText() {
        // While recording, the adapter's last row is the notice row, which has a null item, so the
        // method returns an empty string. It also returns an empty string when there are no rows.
        int count = adapter.getCount();
        Parmer parmer = count > 0 ? (Parmer) adapter.getItem(count - 1) : null;
        return parmer == null ? "" : parmer.getText();
    }
}
