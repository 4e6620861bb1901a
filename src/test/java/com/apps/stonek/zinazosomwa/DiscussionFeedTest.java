/*
 * Opens DiscussionFeedActivity from MainActivity's fab and waits for its six rows. It checks the
 * kinds of row the list mixes (a section heading, a forum row, the "Zaidi" footer and an
 * article-comment row), then clicks them. The heading opens nothing, the footer opens
 * AllDiscussionsActivity, and the forum and article rows each open DiscussionRepliesFeedActivity
 * listing their replies.
 */
package com.apps.stonek.zinazosomwa;

import static com.apps.stonek.zinazosomwa.ForumsTest.click;
import static com.apps.stonek.zinazosomwa.ForumsTest.count;
import static com.apps.stonek.zinazosomwa.ForumsTest.row;
import static com.apps.stonek.zinazosomwa.ForumsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 13: the discussions overview (the main screen's button), its rows and the screens they open. */
public class DiscussionFeedTest extends AppHarness {

    @Test
    public void overviewShowsItsRowsAndOpensThem() throws Exception {
        registeredReader();
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.fab).performClick();
        Activity feed = startNext(DiscussionFeedActivity.class);
        idleUntil(() -> count(feed) == 6);
        // In the server's fixture order, positions 0, 3 and 5 are the heading, the "Zaidi" footer
        // and the article-comment row.
        View header = row(feed, 0), footer = row(feed, 3), article = row(feed, 5);
        assertEquals(R.id.f_head, header.getId());
        assertEquals("Majadiliano", ((TextView) header).getText().toString());
        // The footer is a centred plain TextView, unlike the item rows.
        assertEquals(Gravity.CENTER, ((TextView) footer).getGravity());
        assertEquals("Zaidi", ((TextView) footer).getText().toString());
        assertEquals("Bei ya mafuta inapanda kila mwezi", text(row(feed, 2), R.id.disc_head));
        // The forum row shows its author's initial, here "A".
        assertEquals("A", text(row(feed, 2), R.id.disc_user_initial));
        assertEquals("Serikali yatoa mbolea ya ruzuku kwa wakulima", text(article, R.id.f_head));
        assertEquals("Habari Leo", text(article, R.id.source_name));
        assertEquals("Mbolea ifike vijijini kwa wakati.", text(article, R.id.disc_intro));

        click(feed, 0);
        // Clicking the heading row starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(feed, 3);
        Activity forums = startNext(AllDiscussionsActivity.class);
        idleUntil(() -> count(forums) == 2);
        click(feed, 2);
        Activity thread = startNext(DiscussionRepliesFeedActivity.class);
        // The forum thread lists two rows, and row 1 holds the reply text checked next.
        idleUntil(() -> count(thread) == 2);
        assertEquals("Ipunguze kodi kwenye mafuta.", text(row(thread, 1), R.id.disc_text));
        click(feed, 5);
        Activity comments = startNext(DiscussionRepliesFeedActivity.class);
        // The article's thread holds its single comment, the same text the overview row showed.
        idleUntil(() -> count(comments) == 1);
        assertEquals("Mbolea ifike vijijini kwa wakati.", text(row(comments, 0), R.id.disc_text));
    }
}
