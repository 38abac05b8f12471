/*
 * Static image helpers that decode a file, shrink a bitmap to fit a box while keeping its aspect
 * ratio, write a bitmap to a JPEG temp file, or encode it as base64 JPEG text. Both JPEG writers
 * use quality 90. compressScale never enlarges, and it returns the same bitmap when no shrinking
 * is needed.
 */
package com.example.newksbao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、缩放、保存与base64
 */
public class ImageUtils {

    public static Bitmap getLoacalBitmap(String url) {
        return BitmapFactory.decodeFile(url);
    }

    /**
     * 等比缩放到 maxWidth x maxHeight 以内，图片为空时返回null
     */
    public static Bitmap compressScale(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        // Example: fitting 4000x3000 into 1280x1280 gives min(0.32, 0.4267) = 0.32, which produces
        // 1280x960. An 800x600 image gives a scale of 1 and is returned unchanged.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale == 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * 保存为jpg临时文件（应用缓存目录），返回路径，失败返回null
     */
    public static String saveImage(Bitmap bitmap) {
        try {
            // The temp file is not deleted here, so the caller is responsible for removing it.
            File file = File.createTempFile("img", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out line breaks, so the result is a single line of text.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static long getFileSize(File file) {
        return file.length();
    }
}
