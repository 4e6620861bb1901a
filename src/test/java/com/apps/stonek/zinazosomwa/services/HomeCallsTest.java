/*
 * Tests HomeCalls, which the splash or Autostart on boot starts and whose zat.myTimer runs its
 * news checks. A due check sends a news_notifs request and posts a notification that opens
 * MainActivity with the news id as notif_news_id. run builds the started intent into the service.
 * stopTimer cancels that timer after each test so it cannot fire into the next one. The second
 * test steers whether a check is due through the notif_status and lnnt settings.
 */
package com.apps.stonek.zinazosomwa.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.apps.stonek.zinazosomwa.AppHarness;
import com.apps.stonek.zinazosomwa.MainActivity;
import com.apps.stonek.zinazosomwa.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/** Job 17: HomeCalls, started by the splash or on boot, posts the newest headline when due. */
public class HomeCallsTest extends AppHarness {
    /**
     * Kept so that the After method can reach the timer; it stays null if a test fails before run.
     */
    private HomeCalls homeCalls;

    /** Runs the started service and waits until its timer has scheduled the first check. */
    private void run(Intent started) throws Exception {
        // Fails early if the intent that was started is for some other service.
        assertEquals(HomeCalls.class.getName(), started.getComponent().getClassName());
        homeCalls = Robolectric.buildService(HomeCalls.class, started).create().startCommand(0, 1).get();
        homeCalls.zat.get();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The user ids of the news_notifs requests that reached the server. */
    private List<String> asked() {
        List<String> users = new ArrayList<>();
        // Only requests that reached the server count, in the order received.
        for (JSONObject r : server.received()) {
            if (r.optString("request").equals("news_notifs")) {
                users.add(r.optJSONObject("auth").optString("user_id"));
            }
        }
        return users;
    }

    @After
    public void stopTimer() {
        if (homeCalls != null) {
            homeCalls.zat.myTimer.cancel();
        }
    }

    @Test
    public void splashStartsHomeCallsWhichPostsTheNewestHeadline() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        run(shadowOf(app).getNextStartedService());
        idleUntil(() -> !notifications().isEmpty());

        Notification posted = notifications().get(0);
        assertEquals("Daftari la wapiga kura kuboreshwa mwezi ujao", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("30", open.getStringExtra("notif_news_id"));
        assertEquals(1, asked().size());

        homeCalls.onDestroy();
        // java.util.Timer throws IllegalStateException on schedule once cancelled, so this proves
        // that onDestroy cancelled the timer.
        assertThrows(IllegalStateException.class, () -> homeCalls.zat.myTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void bootStartsHomeCallsWhichAsksOnlyWhenSixHoursPassedAndNotificationsAreOn() throws Exception {
        settings.saveSetting("notif_status", "off");
        settings.saveSetting("lnnt", "0");
        // The receiver is called directly with the boot intent and must start HomeCalls.
        new Autostart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        run(shadowOf(app).getNextStartedService());
        CountDownLatch firstCheckDone = new CountDownLatch(1);
        // A Timer runs one task at a time on a single thread, so this zero-delay task runs only
        // after any check already due; the latch lets the test wait for that point.
        homeCalls.zat.myTimer.schedule(new TimerTask() {
            public void run() {
                firstCheckDone.countDown();
            }
        }, 0);
        idleUntil(() -> firstCheckDone.getCount() == 0);

        long hour = 3600000L;
        settings.saveSetting("notif_status", "on");
        // 5 h is 18,000,000 ms, under the six-hour gap, so this call sends nothing.
        settings.saveSetting("lnnt", String.valueOf(System.currentTimeMillis() - 5 * hour));
        homeCalls.getNewsNotification();
        // 7 h is 25,200,000 ms, past the gap, and notifications are on, so this call is due.
        settings.saveSetting("lnnt", String.valueOf(System.currentTimeMillis() - 7 * hour));
        settings.saveSetting("user_id", "1"); // marks the one request that is due
        homeCalls.getNewsNotification();
        idleUntil(() -> asked().contains("1") && !notifications().isEmpty());
        // Exactly one entry: the earlier check with notifications off and the five-hour call sent
        // none.
        assertEquals(List.of("1"), asked());
    }
}
