/*
 * Replacement for the outside image compressor (no registry serves it): decodes the source,
 * scales it down by the compression level and writes a JPEG into the cache dir, off the main thread.
 * The listener hears onStart() at once, then onSuccess(file) or onError(e) on the main thread.
 */
package e.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class b_2 {
    private final Context context;
    private File source;
    private int level = 3;
    private m listener;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public b_2 a(File file) {
        source = file;
        return this;
    }

    /** Compression level: the longest side is at most 3840 / level pixels. */
    public b_2 a(int level) {
        this.level = level;
        return this;
    }

    public b_2 a(m listener) {
        this.listener = listener;
        return this;
    }

    public void a() {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }.start();
    }

    private File compress() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        float scale = Math.min(1f, 3840f / level / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File out = File.createTempFile("luban", ".jpg", context.getCacheDir());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        }
        return out;
    }
}
