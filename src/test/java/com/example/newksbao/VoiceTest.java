/*
 * Tests the voice bridge. showRecord shows the recording panel with the question text and requests
 * the microphone permission. The record button toggles recording, swapping its icon and telling
 * the page through isRecording(true/false). After recording stops, the result is uploaded in the
 * background, added to the adapter, and the page is told to fetch it. Resuming the screen ends a
 * recording left running.
 */
package com.example.newksbao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newksbao.jsinterface.RecorderInterface;
import com.yingsoft.zygp.Activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Voice input. */
public class VoiceTest extends AppTest {

    private RecorderInterface showPanel() {
        start();
        RecorderInterface voice = (RecorderInterface) page.getJavascriptInterface("voice");
        // "Q1" is the question text that tv_q shows.
        voice.showRecord("flag2", "Q1");
        idle();
        return voice;
    }

    @Test
    public void panelShowsForAQuestionAndHides() {
        RecorderInterface voice = showPanel();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_record).getVisibility());
        assertEquals("Q1", ((TextView) activity.findViewById(R.id.tv_q)).getText().toString());
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        voice.hideRecord();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_record).getVisibility());
    }

    @Test
    public void recordingBecomesTextForThePage() throws Exception {
        RecorderInterface voice = showPanel();
        ImageView button = activity.findViewById(R.id.btn_record);
        button.performClick();
        assertEquals(View.VISIBLE, activity.canfl.getVisibility());
        assertEquals("javascript:isRecording(true)", page.getLastLoadedUrl());
        // getCreatedFromResId shows which drawable the button holds: stoprecord while recording,
        // startrecord otherwise.
        assertEquals(R.drawable.stoprecord, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(View.GONE, activity.canfl.getVisibility());
        assertEquals("javascript:isRecording(false)", page.getLastLoadedUrl());
        assertEquals(R.drawable.startrecord, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Upload and answer run on worker threads, so the test waits for the page call that
        // follows them.
        waitFor(() -> "javascript:getLishan1()".equals(page.getLastLoadedUrl()));
        assertEquals(1, activity.adapter.getCount());
        // Expects a one-digit duration and 0 bytes. The failure message is the actual text.
        assertTrue(voice.getText(), voice.getText().matches("语音\\d秒，0字节"));
    }

    @Test
    public void failedUploadIsTold() throws Exception {
        start();
        // Uploading a file that doesn't exist must end in the network-failure toast.
        activity.utils.up(new File("/missing.amr"), activity.handlerUp, 1);
        waitFor(() -> "录音失败，请检查网络状态".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resumeStopsARecordingLeftRunning() {
        showPanel();
        activity.findViewById(R.id.btn_record).performClick();
        // A pause and resume during recording stops it and tells the page isRecording(false).
        controller.pause().resume();
        assertEquals("javascript:isRecording(false)", page.getLastLoadedUrl());
    }
}
