/*
 * Opens AddTopicActivity from the topics fragment's floating button and checks its checkboxes.
 * Followed topics start ticked. Toggling some and saving finishes the screen and starts
 * BackgroudServices, which sends the new list. Leaving without touching a box starts no service.
 * openPicker must run first, because it sets the edit controller and the rows list that the other
 * members read. The taller screen qualifier lets all eight picker rows be laid out as children at
 * once.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.apps.stonek.zinazosomwa.intro.OnboardingTest;
import com.apps.stonek.zinazosomwa.services.BackgroudServices;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Job 10: editing the followed topics later (drawer Mada, its fab, AddTopicActivity). */
@Config(qualifiers = "h1000dp")
public class TopicsEditTest extends AppHarness {
    private ActivityController<AddTopicActivity> edit;
    private ListView rows;

    /** From the main screen: drawer "Mada", then its fab; waits for the picker's 8 rows. */
    private void openPicker() throws Exception {
        registeredReader();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.topics).performClick();
        // The fab is checked only once the Topics fragment is in place.
        idleUntil(() -> main.getFragmentManager().findFragmentById(R.id.content_f) instanceof Topics);
        View fab = main.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AddTopicActivity.class.getName(), next.getComponent().getClassName());
        edit = Robolectric.buildActivity(AddTopicActivity.class, next).setup();
        rows = edit.get().findViewById(R.id.sitesLV);
        idleUntil(() -> rows.getChildCount() == 8);
        // The picker asks the server for topics with reg_status "old". findAny().get() fails the
        // test if no topic_edit request was sent.
        JSONObject sent = server.received().stream().filter(r -> r.optString("request").equals("topic_edit")).findAny().get();
        assertEquals("old", sent.getJSONObject("data").getString("reg_status"));
        // Services started earlier are cleared, so the service read after saving can only come
        // from the picker.
        shadowOf(app).clearStartedServices();
    }

    /** The CheckBox of a topic row (the adapter gives it the row's position as id). */
    private CheckBox box(int position) {
        return rows.getChildAt(position).findViewById(position);
    }

    @Test
    public void followedTopicsShowTickedAndAChangeIsSentOnSave() throws Exception {
        openPicker();
        // rows: intro, header, Siasa (1), Uchumi (2), Afya (3), header, Michezo (4), Muziki na Filamu (5)
        for (int p : new int[] {2, 3, 4, 6, 7}) {
            // Positions 2 and 6, Siasa and Michezo, start ticked; the other topics do not.
            assertEquals(p == 2 || p == 6, box(p).isChecked());
        }

        // Unticking Siasa (1) and ticking Afya (3) leaves topics 3 and 4, which are sent as "3,4,"
        // with a comma after each id.
        box(2).performClick();
        box(4).performClick();
        OnboardingTest.pressSave(edit.get());
        assertTrue(edit.get().isFinishing());
        edit.pause().stop().destroy();
        // The recorded service intent is run by hand, since Robolectric does not start the service
        // itself.
        Robolectric.buildService(BackgroudServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Only the last logged request is examined, so the wait ends once it is update_topics.
        idleUntil(() -> "update_topics".equals(server.received().get(server.received().size() - 1).getString("request")));
        JSONObject data = server.received().get(server.received().size() - 1).getJSONObject("data");
        assertEquals("1", data.getString("user_id"));
        assertEquals("3,4,", data.getString("topics"));
    }

    @Test
    public void leavingWithoutTouchingABoxSendsNothing() throws Exception {
        openPicker();
        edit.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(edit.get().isFinishing());
        edit.pause().stop().destroy();
        // No box was touched, so leaving started no service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
