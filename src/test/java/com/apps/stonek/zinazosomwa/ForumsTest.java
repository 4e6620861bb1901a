/*
 * Covers the forum screens against the test server. The tests list the forums from MainActivity
 * and post a new one through PosterActivity, check PosterActivity's refusal of an empty title or
 * body, and follow the edit path, where only the author (user 1) gets an edit menu item and saving
 * updates the forum in place. The static list helpers at the end read rows of any screen whose
 * list is R.id.sitesLV; DiscussionFeedTest imports them too.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the forums list, a new forum (empty title or body refused) and editing one's own. */
public class ForumsTest extends AppHarness {

    @Test
    public void mainScreenOpensTheForumsAndANewForumIsListedFirst() throws Exception {
        registeredReader();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.discussions).performClick();
        AllDiscussionsActivity list = startNext(AllDiscussionsActivity.class);
        // The server returns two forums before anything is posted.
        idleUntil(() -> count(list) == 2);
        assertEquals("Nani atashinda ligi msimu huu?", text(row(list, 0), R.id.disc_head));
        assertEquals("A", text(row(list, 0), R.id.disc_user_initial));

        list.findViewById(R.id.floating_button).performClick();
        PosterActivity poster = startNext(PosterActivity.class);
        poster.title_in.setText("Mvua za masika");
        poster.body_in.setText("Zimeanza mapema mwaka huu.");
        // Posting finishes the poster and starts a fresh AllDiscussionsActivity, which fetches
        // again and now shows three forums with the new one on top.
        shadowOf(poster).clickMenuItem(R.id.post);
        assertTrue(poster.isFinishing());
        AllDiscussionsActivity after = startNext(AllDiscussionsActivity.class);
        idleUntil(() -> count(after) == 3);
        assertEquals("Mvua za masika", text(row(after, 0), R.id.disc_head));
        // The body reaches the server as "desc" in a post_forum request.
        assertEquals("Zimeanza mapema mwaka huu.", sent("post_forum").getString("desc"));
    }

    @Test
    public void posterRefusesAnEmptyTitleOrBody() {
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class).setup().get();
        // With both fields empty, the title is checked first, so only the title message appears.
        shadowOf(poster).clickMenuItem(R.id.post);
        assertTrue(ShadowToast.showedToast("Tafadhari, andika kichwa cha habari (Title)"));
        poster.title_in.setText("Kichwa");
        // Clearing the toasts lets the next checks see only what the second click shows.
        ShadowToast.reset();
        shadowOf(poster).clickMenuItem(R.id.post);
        assertEquals("Tafadhari, andika maelezo (Body)", ShadowToast.getTextOfLatestToast());
        // With a title set, the body message appears and the title message does not.
        assertFalse(ShadowToast.showedToast("Tafadhari, andika kichwa cha habari (Title)"));
        assertFalse(poster.isFinishing());
        // A refused post neither finishes the poster nor opens another screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onlyTheAuthorMayEditAndTheEditReplacesTheForum() throws Exception {
        // Without registeredReader there is no saved user_id, so the thread's options menu has no
        // edit item.
        assertNull(editItem(openThread()));
        registeredReader();
        DiscussionRepliesFeedActivity thread = openThread();
        assertNotNull(editItem(thread));
        // The edit opens PosterActivity filled with the forum's current title and body.
        shadowOf(thread).clickMenuItem(R.id.edit_post);
        PosterActivity poster = startNext(PosterActivity.class);
        assertEquals("Bei ya mafuta inapanda kila mwezi", poster.title_in.getText().toString());
        assertEquals("Mnaonaje, serikali ifanye nini kupunguza bei ya mafuta?",
                poster.body_in.getText().toString());
        poster.title_in.setText("Bei ya mafuta imepanda tena");
        shadowOf(poster).clickMenuItem(R.id.post);
        AllDiscussionsActivity list = startNext(AllDiscussionsActivity.class);
        // Waits for any rows, then checks the count is still two: the edit replaces forum 1
        // instead of adding a forum.
        idleUntil(() -> count(list) > 0);
        assertEquals(2, count(list));
        // Forum 1 is the older forum, listed second.
        assertEquals("Bei ya mafuta imepanda tena", text(row(list, 1), R.id.disc_head));
        JSONObject edit = sent("post_forum");
        assertEquals("1", edit.getString("ref"));
        // The edit request carries ref "1" and an edit flag of "1".
        assertEquals("1", edit.getString("edit"));
    }

    /** Opens the forums list as the main screen does and taps the older forum ("1"). */
    private DiscussionRepliesFeedActivity openThread() throws Exception {
        // Built straight from an intent, so no MainActivity is needed for these checks.
        Intent intent = new Intent(app, AllDiscussionsActivity.class).putExtra("view", "yes");
        Activity list = Robolectric.buildActivity(AllDiscussionsActivity.class, intent).setup().get();
        idleUntil(() -> count(list) == 2);
        click(list, 1);
        DiscussionRepliesFeedActivity thread = startNext(DiscussionRepliesFeedActivity.class);
        idleUntil(() -> count(thread) == 2);
        return thread;
    }

    private static MenuItem editItem(Activity thread) {
        // A fresh RoboMenu is filled by calling onCreateOptionsMenu directly, so the result
        // reflects the current user; null means there is no edit item.
        RoboMenu menu = new RoboMenu(thread);
        thread.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.edit_post);
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.sitesLV);
    }

    static int count(Activity a) {
        return list(a).getAdapter().getCount();
    }

    static View row(Activity a, int pos) {
        // With a null convertView, getView inflates a new row from the adapter's current data
        // rather than reading what is on screen.
        return list(a).getAdapter().getView(pos, null, list(a));
    }

    static void click(Activity a, int pos) {
        // Passes pos as both the position and the id that ListView hands to its item-click
        // listener.
        list(a).performItemClick(row(a, pos), pos, pos);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether the row has the others' layout (initial on the left), not discus_feed_text_me. */
    static boolean initialFirst(View row) {
        // Looks only at the row's first child.
        return ((ViewGroup) row).getChildAt(0).getId() == R.id.disc_user_initial;
    }
}
