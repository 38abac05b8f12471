/*
 * Sends HTTP requests to the backend. request does the shared work: it sends a GET when body is
 * null and otherwise POSTs the raw file bytes, returns the whole response body as trimmed text,
 * and throws on any status other than 200. upload runs request on a new thread and reports through
 * a Handler: what is 1 with the body in obj, or -1 on any exception. upImage builds the chat image
 * URL with the encoded user ID and delegates to upload.
 */
package com.example.newksbao.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.example.newksbao.api.Api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * 图片上传到后台
 */
public class ChatOSSUtils {

    public ChatOSSUtils(Context context) {
    }

    /**
     * 聊天图片上传，成功 what=1，obj为图片地址；失败 what=-1
     */
    public void upImage(String path, String userID, Handler handler) {
        upload(Api.UP_IMAGE + "?userID=" + Uri.encode(userID), new File(path), handler);
    }

    /**
     * 子线程上传文件，成功 what=1，obj为后台的回答；失败 what=-1
     */
    public static void upload(final String url, final File file, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                // Message.obtain takes a pooled message. It is sent exactly once, after what has
                // been set on either the success or the failure path.
                Message msg = Message.obtain();
                try {
                    msg.obj = request(url, file);
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                // The message is delivered on the handler's own looper, so a Handler bound to the
                // main looper receives the result on the UI thread.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 请求后台：body 为空时 GET，否则把文件 POST 过去；返回回答的文本
     */
    public static String request(String url, File body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The connection must open within 10 seconds, and no gap between reads may exceed 30
        // seconds. A timeout throws, and upload turns it into what -1.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            if (body != null) {
                // setDoOutput must be called before getOutputStream. The output stream is closed
                // before the response code is read, so the whole body is sent first.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                try (OutputStream out = conn.getOutputStream()) {
                    Files.copy(body.toPath(), out);
                }
            }
            // Example: a 404 response throws an IOException with the text HTTP 404 and the URL.
            // The connection caches the response code, so the second getResponseCode call does not
            // send the request again.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                // The \A delimiter matches only at the start of the input, so next returns the
                // whole stream as one token. An empty body has no token and gives an empty string.
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next().trim() : "";
            }
        } finally {
            conn.disconnect();
        }
    }
}
