/*
 * Stand-in for the outside image picker library: asks the system for images (ACTION_GET_CONTENT),
 * copies at most "max" of them into the cache dir and returns their paths as the
 * ArrayList<String> extra "select_result".
 */
package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    private static final String EXTRA_MAX = "max";
    private int max;

    public static void start(Activity activity, int max, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class).putExtra(EXTRA_MAX, max), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(EXTRA_MAX, 1);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        try {
            for (Uri uri : uris.subList(0, Math.min(max, uris.size()))) {
                File file = File.createTempFile("pick", ".jpg", getCacheDir());
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                paths.add(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            paths.clear();
        }
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }
}
