/*
 * Checks the launch screen. A first run saves a notification setting and the server URL, and
 * starts HomeCalls. After one second the reader is sent to IntroductionActivity, or to
 * MainActivity once a user id is saved.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.apps.stonek.zinazosomwa.intro.IntroductionActivity;
import com.apps.stonek.zinazosomwa.services.HomeCalls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Job 1: the launch. */
public class SplashActivityTest extends AppHarness {

    @Test
    public void newReaderIsSeededAndSentToTheIntroduction() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals("on", settings.getSettingsValue(settings.NOTIFICATION_STATUS));
        assertEquals(server.url("reqs.php"), settings.getSettingsValue(settings.URL));
        assertEquals(HomeCalls.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Advancing the main looper by one second runs the delayed hand-off to the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        startNext(IntroductionActivity.class);
    }

    @Test
    public void registeredReaderGoesToTheMainScreen() {
        // A saved user id marks the reader as registered.
        settings.saveSetting("user_id", "7");
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        startNext(MainActivity.class);
    }
}
