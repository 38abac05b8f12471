/*
 * Appends page-timing records as tab-separated lines to a file in the app's files directory. Both
 * public methods pass their eight values through save. save writes a type tag, then the uuid given
 * at construction, then the values in argument order, and it opens the file in append mode for
 * each record. Write errors are printed and dropped, so a failed record never reaches the caller.
 */
package com.example.newksbao.controller;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * 页面停留统计：每条记录一行（制表符分隔）存在应用的 files/statistics.txt
 */
public class Statistics {
    public static final String FILE_NAME = "statistics.txt";
    private final Context context;
    private final UUID uuid;

    public Statistics(Context context, UUID uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    /**
     * 页面跳转时记录
     */
    public void savePageTimer(String starTime, String endTime, String startUrl, String toUrl,
                              String verNO, String appVersion, int netStatic, String isVip) {
        save("pageTimer", starTime, endTime, startUrl, toUrl, verNO, appVersion, netStatic, isVip);
    }

    /**
     * 应用退到后台时记录
     */
    public void savePageInBlack(String starTime, String endTime, String startUrl, String toUrl,
                                String verNO, String appVersion, int netStatic, String isVip) {
        save("pageInBlack", starTime, endTime, startUrl, toUrl, verNO, appVersion, netStatic, isVip);
    }

    private void save(String type, Object... values) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true)) {
            // Example: savePageTimer with netStatic 1 writes a line that starts with pageTimer,
            // then the uuid, then the eight values, all separated by tabs. TextUtils.join writes
            // any null value as the text null.
            writer.write(type + "\t" + uuid + "\t" + TextUtils.join("\t", values) + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
