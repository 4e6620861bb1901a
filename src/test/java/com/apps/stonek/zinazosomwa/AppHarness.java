package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.stonek.zinazosomwa.database.models.SettingsModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.AppServer;

/**
 * The host's part for the tests and the launcher: starts the server stand-in, points the app's
 * url settings at it before any screen runs, and runs the main looper while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;
    protected AppServer server;
    protected SettingsModel settings;

    /**
     * The urls are saved before any activity is built, so every screen reads the test server's
     * addresses from settings.
     */
    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.start();
        settings = new SettingsModel(app);
        settings.saveSetting("url", server.url("reqs.php"));
        settings.saveSetting("reg_url", server.url("register.php"));
        settings.saveSetting("settings_url", server.url("settings.php"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the account of a registered reader, user 1, as onboarding leaves it. */
    protected void registeredReader() {
        settings.saveSetting("user_id", "1");
        settings.saveSetting("sec_key", "a1b2c3d4e5f6");
    }

    /** The last request of this name that reached the server stand-in, or null. */
    protected JSONObject lastRequest(String name) {
        JSONObject found = null;
        for (JSONObject r : server.received()) {
            // Keeps overwriting on each match, so the latest request of that name wins.
            found = name.equals(r.optString("request")) ? r : found;
        }
        return found;
    }

    /** The data of the last request of this name the app sent; fails when there was none. */
    protected JSONObject sent(String name) throws Exception {
        JSONObject request = lastRequest(name);
        assertNotNull("no " + name + " request", request);
        return request.getJSONObject("data");
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds. Each round advances the main clock 100 ms (30 s in all, enough for a
        // 30 s request timeout) and sleeps 10 ms of real time so that network threads can deliver.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** Starts the activity that was last asked for, as the system would, and checks its class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started activity is checked once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Whether a shown view under root has exactly this text. */
    protected static boolean shows(View root, String text) {
        // A hidden view never matches, and neither does anything under it.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares text as a CharSequence, so styled text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
