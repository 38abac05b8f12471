/*
 * Records microphone audio as AMR narrowband into a new temporary file. The mediaRecorder field is
 * non-null only between a successful start() and the next stop(), so it serves as the "recording"
 * flag: stop() and reset() do nothing otherwise. setListener must come first, since start() and
 * stop() call the listener without a null check. getFile keeps returning the last file after
 * recording ends.
 */
package com.zc.RecordDemo;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音：MediaRecorder 录到缓存目录的 amr 文件
 */
public class AudioRecorder {
    private Listener listener;
    private MediaRecorder mediaRecorder;
    private File file;

    public interface Listener {
        void onStart();

        void onFinish();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 开始录音
     */
    public void start() {
        try {
            file = File.createTempFile("record", ".amr");
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then format, then encoder, then output file,
            // all before prepare(). Otherwise it throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            listener.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure releases the half-built recorder and clears the field, so a later stop()
            // is a no-op and onFinish is not heard.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * 停止录音
     */
    public void stop() {
        if (mediaRecorder == null) {
            return;
        }
        // MediaRecorder.stop() throws RuntimeException when no audio was captured, for example
        // right after start. Catching it lets release still run.
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        listener.onFinish();
    }

    /**
     * @return 录音文件
     */
    public File getFile() {
        return file;
    }

    /**
     * 回到界面时，结束上次没有停止的录音
     */
    public void reset() {
        stop();
    }
}
