/*
 * Base for the Robolectric tests. Once per class it starts the back end on port 443, offering
 * version "v2.1" and saving uploads to a fresh temp directory, and stops it afterwards. start()
 * builds MainActivity through its full lifecycle and fills controller, activity and page for the
 * subclasses, so tests call it before using those fields. idle() and waitFor() run the main looper
 * so that work posted from threads takes effect.
 */
package com.example.newksbao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import backend.BackEnd;

/**
 * Starts the back end's stand-in (https://app.example/ is this machine, see stubs/hosts) and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String SITE = BackEnd.SITE;
    static HttpServer server;
    static Path uploads;

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected ShadowWebView page;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        uploads = Files.createTempDirectory("uploads");
        // The server is static, so every test in a class shares it and its uploads directory.
        server = BackEnd.start(443, "v2.1", uploads);
    }

    @AfterClass
    public static void stopBackEnd() {
        server.stop(0);
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        page = shadowOf(activity.mWebView);
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until what worker threads post makes the condition true. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition gets a 15-second deadline. Between checks the loop sleeps 20 ms and drains
        // the main looper, so callbacks that worker threads post are delivered.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
