/*
 * Exercises the picture paths. The chat, head-picture and feedback bridges open the picker with
 * request codes 10, 11 and 12 and a maximum count. The test answers with images it saved itself,
 * then waits for the page URL or the uploads directory to show the result. The last test uses the
 * WebChromeClient's file chooser instead of the picker.
 */
package com.example.newksbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.newksbao.jsinterface.*;
import com.example.newksbao.utils.ChatOSSUtils;
import com.example.newksbao.utils.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Pictures through the page's bridges and file input. */
public class PicturesTest extends AppTest {

    private static String image() {
        // A blank 40×30 bitmap saved through ImageUtils. The returned string is used as the saved
        // file's path.
        return ImageUtils.saveImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    /** The picker opened with this request code and count gives back these paths. */
    private void pick(int requestCode, int max, String... paths) {
        // Idles first, so a picker start posted to the main looper has already happened.
        idle();
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        assertEquals(max, next.intent.getIntExtra("max", 0));
        // Answers through the picker's own intent, with paths under "select_result", the key
        // ImagePickerActivity returns.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    @Test
    public void chatImageIsUploadedAndSentToThePage() throws Exception {
        start();
        ((Chat) page.getJavascriptInterface("chat")).sendImage("u1");
        pick(10, 1, image());
        waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:sendpic(\"" + SITE + "uploads/"));
        String url = page.getLastLoadedUrl();
        // The URL ends with the quote and bracket of sendpic("…"). Dropping those two characters
        // and keeping what follows the last '/' gives the stored name: "…/uploads/a.jpg\")" gives
        // a.jpg.
        assertTrue(Files.exists(uploads.resolve(url.substring(url.lastIndexOf('/') + 1, url.length() - 2))));
        assertFalse(activity.upImagedialog.isShowing());
        activity.upImagedialog.show();
        // Uploading a file that doesn't exist must still close the dialog through the handler.
        new ChatOSSUtils(activity).upImage("/missing.jpg", "u1", activity.handler);
        waitFor(() -> !activity.upImagedialog.isShowing());
    }

    @Test
    public void feedbackImagesAreCompressedAndSentToThePage() throws Exception {
        start();
        // The count offered to the picker comes from feedImagMax. After two pictures are sent it
        // drops to 3 − 2 = 1.
        SendImg.feedImagMax = 3;
        ((SendImg) page.getJavascriptInterface("SendImg")).sendImg();
        pick(12, 3, image(), image());
        waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:OpinionFeedbackGenre.picTest([{\"path\":\""));
        assertTrue(page.getLastLoadedUrl().contains("},{\"path\":\""));
        assertTrue(page.getLastLoadedUrl().contains("\"base64Image\":\"/9j/"));
        assertEquals(1, SendImg.feedImagMax);
        File big = File.createTempFile("big", ".jpg");
        // Exactly 1,048,576 bytes is already rejected, so only files under 1 MiB pass.
        Files.write(big.toPath(), new byte[1024 * 1024]);
        activity.Lubans(new ArrayList<>(Arrays.asList(big.getPath())), 0);
        idle();
        assertEquals("图片太大，请选择1M以下图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headPictureIsUploadedThenThePageReloads() throws Exception {
        start();
        ((EditHead) page.getJavascriptInterface("editHead")).editHead("u1", "g1");
        pick(11, 1, image());
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("g1", edit.intent.getStringExtra("guid"));
        // Runs EditHeadActivity with the intent MainActivity started, as the system would. It
        // uploads the picture and finishes itself.
        Activity head = Robolectric.buildActivity(EditHeadActivity.class, edit.intent).setup().get();
        waitFor(head::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(head).getResultCode());
        // The back end stores the head picture as head-<user id>.jpg, here head-u1.jpg.
        assertTrue(Files.exists(uploads.resolve("head-u1.jpg")));
        // RESULT_OK coming back from the editor makes MainActivity reload the page once.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void fileInputGetsTheChosenImageOrNull() {
        start();
        Uri[][] chosen = new Uri[1][];
        // The same data intent is supplied with both results, so the null under RESULT_CANCELED
        // shows that a cancel ignores the data.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // A one-slot array holds the callback's value, because a lambda can only capture
            // effectively final locals.
            page.getWebChromeClient().onShowFileChooser(activity.mWebView, uris -> chosen[0] = uris, null);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), result,
                    new Intent().setData(Uri.parse("content://images/1")));
            assertEquals(result == Activity.RESULT_OK ? "content://images/1" : null,
                    chosen[0] == null ? null : chosen[0][0].toString());
        }
    }
}
