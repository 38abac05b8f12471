/*
 * JavaScript bridge that plays a video in a VideoView laid over the whole content area, with
 * platform playback controls. play stops and removes any earlier player before it creates a new
 * VideoController, so at most one overlay from this bridge is showing at a time. stopVideo stops
 * the player and removes it. Both methods run on the UI thread because they change views. After
 * stopping, the bridge still holds the last controller; stopping it again only repeats
 * stopPlayback, because its view no longer has a parent.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 在网页上方全屏播放视频
 */
public class Video {
    private final Activity activity;
    private VideoController videoController;

    public Video(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void play(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoController != null) {
                    videoController.stopVideo();
                }
                videoController = new VideoController(activity, url);
            }
        });
    }

    @JavascriptInterface
    public void stopVideo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoController != null) {
                    videoController.stopVideo();
                }
            }
        });
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public static class VideoController {
        private final VideoView videoView;

        VideoController(Activity activity, String url) {
            // The VideoView is added to android.R.id.content at full size after the page, so it
            // draws on top of the page.
            videoView = new VideoView(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(videoView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setMediaController(new MediaController(activity));
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }

        public void stopVideo() {
            videoView.stopPlayback();
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
        }
    }
}
