/*
 * Checks the udaku checkbox on SettingsActivity. Each click stores "yes" or "no" in settings at
 * once. Leaving after a change starts BackgroudServices, which sends the settings string to the
 * server, and the app is restarted at SplashActivity. Leaving without a change starts neither a
 * service nor an activity. openFromDrawer opens the screen, leave closes it and runs the service,
 * and sentSettings then reads what reached the server log.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.apps.stonek.zinazosomwa.services.BackgroudServices;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Job 14: the settings screen stores the udaku box, sends it on leaving and restarts the app. */
public class SettingsActivityTest extends AppHarness {

    private ActivityController<SettingsActivity> openFromDrawer(MainActivity main) {
        main.findViewById(R.id.settings).performClick();
        // The drawer click only records an intent. The screen is built from that intent so its
        // extras carry over.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup();
    }

    private static CheckBox box(ActivityController<SettingsActivity> screen) {
        return screen.get().findViewById(R.id.sourcesCheckbox);
    }

    /** Destroys the screen and runs the service it started. */
    private void leave(ActivityController<SettingsActivity> screen) {
        screen.pause().stop().destroy();
        // Robolectric records a started service but does not run it. Here the service is built
        // from the recorded intent and given one command with no flags and start id 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroudServices.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BackgroudServices.class, service).create().startCommand(0, 1);
    }

    /** The settings strings of user 1 that reached the server. */
    private List<String> sentSettings() {
        List<String> out = new ArrayList<>();
        for (JSONObject r : server.received()) {
            JSONObject data = r.optJSONObject("data");
            // Only update_settings requests for user "1" are kept, in arrival order.
            if (r.optString("request").equals("update_settings") && data.optString("user_id").equals("1")) {
                // The settings value has the form "key:value,", for example "udaku:yes,".
                out.add(data.optString("settings"));
            }
        }
        return out;
    }

    @Test
    public void boxIsStoredSentOnLeavingAndRestartsTheApp() throws Exception {
        registeredReader();
        settings.saveSetting("udaku", "no");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ActivityController<SettingsActivity> unchanged = openFromDrawer(main);
        assertFalse(box(unchanged).isChecked());
        // The home menu item finishes the screen with no change made.
        unchanged.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(unchanged.get().isFinishing());
        unchanged.pause().stop().destroy();
        // With nothing changed, no service is started and the app is not restarted.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<SettingsActivity> changed = openFromDrawer(main);
        box(changed).performClick();
        assertEquals("yes", settings.getSettingsValue("udaku"));
        leave(changed);
        // The service sends its request asynchronously, so the log is polled.
        idleUntil(() -> sentSettings().equals(List.of("udaku:yes,")));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        ActivityController<SettingsActivity> again = openFromDrawer(main);
        // On reopening, the box reflects the stored "yes".
        assertTrue(box(again).isChecked());
        box(again).performClick();
        assertEquals("no", settings.getSettingsValue("udaku"));
        leave(again);
        // Each change followed by leaving adds one request, so the log holds both values in order.
        idleUntil(() -> sentSettings().equals(List.of("udaku:yes,", "udaku:no,")));
    }
}
