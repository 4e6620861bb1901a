/*
 * Drives a first run through Robolectric. It goes from the splash across three intro pages
 * answered by tagged buttons, into AddTopicActivity with new_reg=yes, and back through the splash
 * into MainActivity's feed. Along the way it checks the saved udaku and language choices, the
 * topic_edit request and the id and key stored from it, and that the key never reaches the log. It
 * also checks that the ticked topics reach the server in an update_topics request sent by
 * BackgroudServices. SignInTest reuses settle.
 */
package com.apps.stonek.zinazosomwa.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.apps.stonek.zinazosomwa.AddTopicActivity;
import com.apps.stonek.zinazosomwa.AppHarness;
import com.apps.stonek.zinazosomwa.MainActivity;
import com.apps.stonek.zinazosomwa.R;
import com.apps.stonek.zinazosomwa.SplashActivity;
import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;
import com.apps.stonek.zinazosomwa.services.BackgroudServices;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

/** Job 2: onboarding through the intro pages, a new registration and the first topics. */
public class OnboardingTest extends AppHarness {

    /** Runs the pager's scroll until it rests on the page (its click listeners are then set). */
    static void settle(IntroductionActivity intro, int page) {
        // computeScroll normally runs while drawing, so each pass runs one 16 ms frame and then
        // calls it to move the pager's scroller. The 300-pass cap, about 4.8 s of looper time,
        // keeps a pager that never rests from hanging the test; the assertion then fails instead.
        // With a 480 px pager, page 2 rests at scrollX 960.
        for (int i = 0; i < 300 && (intro.mViewPager.getCurrentItem() != page
                || intro.mViewPager.getScrollX() != page * intro.mViewPager.getWidth()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            intro.mViewPager.computeScroll();
        }
        assertEquals(page * intro.mViewPager.getWidth(), intro.mViewPager.getScrollX());
    }

    /** Presses AddTopicActivity's save button, found by its text: the list's intro row reuses its id. */
    public static void pressSave(Activity topics) {
        // If no view shows Hifadhi, get(0) throws IndexOutOfBoundsException, so a missing button
        // fails loudly.
        ArrayList<View> save = new ArrayList<>();
        topics.getWindow().getDecorView().findViewsWithText(save, "Hifadhi", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
    }

    @Test
    public void laterThenPreferencesRegistersAndFollowsTheTickedTopics() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // One second of looper time lets the splash reach the point where it starts the intro.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        IntroductionActivity intro = startNext(IntroductionActivity.class);
        settle(intro, 0);
        // Skipping sign-in moves to page 1. no_udaku saves udaku=no, and en_sw saves the language
        // and ends the intro, as the asserts below check.
        intro.mViewPager.findViewWithTag("google_later").performClick();
        settle(intro, 1);
        intro.mViewPager.findViewWithTag("no_udaku").performClick();
        settle(intro, 2);
        intro.mViewPager.findViewWithTag("en_sw").performClick();
        idleUntil(intro::isFinishing);
        assertEquals("no", settings.getSettingsValue("udaku"));
        assertEquals("en_sw", settings.getSettingsValue("language"));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AddTopicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("new_reg"));
        ActivityController<AddTopicActivity> topics = Robolectric.buildActivity(AddTopicActivity.class, next).setup();
        ListView list = topics.get().findViewById(R.id.sitesLV);
        // Rows 3 and 4 must exist before their boxes are clicked, so the test waits for more than
        // four children, which come only with the topic_edit reply.
        idleUntil(() -> list.getChildCount() > 4);
        JSONObject data = sent("topic_edit");
        assertEquals("new", data.getString("reg_status"));
        assertEquals("no", data.getString("udaku"));
        assertEquals("en_sw", data.getString("language"));
        // The id and key are stored from the registration reply.
        assertEquals("2", settings.getSettingsValue("user_id"));
        String key = settings.getSettingsValue("sec_key");
        assertFalse(key.isEmpty());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(line -> line.msg.contains(key)));

        // rows: intro, header, Siasa, Uchumi (2), Afya (3), ...; a row's CheckBox id is its position
        list.getChildAt(3).findViewById(3).performClick();
        list.getChildAt(4).findViewById(4).performClick();
        // Clearing the services started earlier makes getNextStartedService below return the one
        // that the save starts.
        shadowOf(app).clearStartedServices();
        pressSave(topics.get());
        assertTrue(topics.get().isFinishing());
        topics.pause().stop().destroy();
        // Robolectric does not run a started service by itself, so the captured intent is built
        // into BackgroudServices and given one start command.
        Robolectric.buildService(BackgroudServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> lastRequest("update_topics") != null);
        JSONObject update = sent("update_topics");
        assertEquals("2", update.getString("user_id"));
        // Ticking positions 3 (Uchumi) and 4 (Afya) gives topic ids 2 and 3, each followed by a
        // comma: "2,3,".
        assertEquals("2,3,", update.getString("topics"));

        startNext(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With a user id now stored, the second splash run must lead to MainActivity rather than
        // the intro.
        MainActivity main = startNext(MainActivity.class);
        ListView feed = main.findViewById(R.id.sitesLV);
        idleUntil(() -> shows(feed, "Serikali yatoa mbolea ya ruzuku kwa wakulima"));
        // A ListView with header views wraps its adapter in a HeaderViewListAdapter, so the feed
        // adapter is unwrapped first; its count of 12 leaves out the headers.
        NewsFeedAdapter rows = (NewsFeedAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        assertEquals(12, rows.getCount());
        assertEquals("Utafiti mpya waonyesha kupungua kwa malaria", rows.getLatestArtice(1));
    }
}
