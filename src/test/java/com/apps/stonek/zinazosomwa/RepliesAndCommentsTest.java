/*
 * Covers the reply feed that DiscussionRepliesFeedActivity shows for two sources: a forum thread
 * opened from the discussions list, and an article's comments opened from WebViewActivity. Each
 * test waits for the seeded rows and checks their text and layout with helpers from ForumsTest. It
 * then posts through post, reads the relaunched feed and reads the request the server logged. A
 * successful post finishes the current feed and starts a fresh one, so every check after a post
 * uses the new activity. An empty post is refused with a toast and starts nothing.
 */
package com.apps.stonek.zinazosomwa;

import static com.apps.stonek.zinazosomwa.ForumsTest.click;
import static com.apps.stonek.zinazosomwa.ForumsTest.count;
import static com.apps.stonek.zinazosomwa.ForumsTest.initialFirst;
import static com.apps.stonek.zinazosomwa.ForumsTest.row;
import static com.apps.stonek.zinazosomwa.ForumsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 12: a forum thread's replies and an article's comments, viewed and posted. */
public class RepliesAndCommentsTest extends AppHarness {
    /**
     * Used both as the title extra and in the final title check.
     */
    private static final String ARTICLE = "Serikali yatoa mbolea ya ruzuku kwa wakulima";

    @Test
    public void forumThreadShowsItsRepliesAndPostsOne() throws Exception {
        registeredReader();
        Intent intent = new Intent(app, AllDiscussionsActivity.class).putExtra("view", "yes");
        Activity list = Robolectric.buildActivity(AllDiscussionsActivity.class, intent).setup().get();
        // The list loads asynchronously; it is ready once both threads are counted.
        idleUntil(() -> count(list) == 2);
        click(list, 1);
        Activity thread = startNext(DiscussionRepliesFeedActivity.class);
        idleUntil(() -> count(thread) == 2);
        // Row 0 holds the thread itself, with heading and intro, and the replies follow from row
        // 1.
        assertEquals("Bei ya mafuta inapanda kila mwezi", text(row(thread, 0), R.id.disc_head));
        assertEquals("Mnaonaje, serikali ifanye nini kupunguza bei ya mafuta?",
                text(row(thread, 0), R.id.disc_intro));
        assertEquals("Ipunguze kodi kwenye mafuta.", text(row(thread, 1), R.id.disc_text));
        // The thread's replies give false from initialFirst, while amina's article comment below
        // gives true.
        assertFalse(initialFirst(row(thread, 1)));

        post(thread, "");
        assertEquals("Haujaandika kitu", ShadowToast.getTextOfLatestToast());
        assertFalse(thread.isFinishing());
        // No activity was started, so the empty post did not relaunch the feed.
        assertNull(shadowOf(app).getNextStartedActivity());

        post(thread, "Na usafiri wa umma uboreshwe.");
        // A successful post finishes this feed, and a refreshed copy is started in its place.
        assertTrue(thread.isFinishing());
        Activity after = startNext(DiscussionRepliesFeedActivity.class);
        idleUntil(() -> count(after) == 3);
        assertEquals("Na usafiri wa umma uboreshwe.", text(row(after, 2), R.id.disc_text));
        assertFalse(initialFirst(row(after, 2)));
        // The relaunched feed keeps the thread heading as its title.
        assertEquals("Bei ya mafuta inapanda kila mwezi", after.getTitle().toString());
        JSONObject reply = sent("reply");
        // The reply refers to thread id "1" and carries its text as "desc".
        assertEquals("1", reply.getString("ref"));
        assertEquals("Na usafiri wa umma uboreshwe.", reply.getString("desc"));
    }

    @Test
    public void articleCommentsArePostedAndTheTitleAndSourceStay() throws Exception {
        // No user is set: the server takes an anonymous reader, so amina's comment is another's.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("link", server.url("news/28"))
                .putExtra("news_id", "28").putExtra("title", ARTICLE).putExtra("source", "Habari Leo")
                .putExtra("comments", 1);
        Activity article = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Opens the comments of the article with news_id 28.
        article.findViewById(R.id.comments).performClick();
        Activity comments = startNext(DiscussionRepliesFeedActivity.class);
        idleUntil(() -> count(comments) == 1);
        View seeded = row(comments, 0);
        assertEquals("Mbolea ifike vijijini kwa wakati.", text(seeded, R.id.disc_text));
        assertEquals("amina", text(seeded, R.id.disc_username));
        assertTrue(initialFirst(seeded));

        post(comments, "Bei ya mbolea ishuke pia.");
        Activity after = startNext(DiscussionRepliesFeedActivity.class);
        idleUntil(() -> count(after) == 2);
        assertEquals("Bei ya mbolea ishuke pia.", text(row(after, 1), R.id.disc_text));
        assertEquals(ARTICLE, after.getTitle().toString());
        // Prefixing with "" turns a null subtitle into the string "null", so a lost subtitle fails
        // the comparison instead of throwing.
        assertEquals("Habari Leo", "" + after.getActionBar().getSubtitle());
        JSONObject comment = sent("comment");
        // A comment uses the article's news_id as its ref.
        assertEquals("28", comment.getString("ref"));
        assertEquals("Bei ya mbolea ishuke pia.", comment.getString("desc"));
    }

    /** Focuses the comment box, types the text and taps the send button it shows. */
    private static void post(Activity screen, String text) {
        TextView input = (TextView) screen.findViewById(R.id.comment_input);
        // The send button is expected to show only once the box has focus, so focus is asserted
        // before its visibility is checked.
        assertTrue(input.requestFocus());
        View send = screen.findViewById(R.id.post_disc);
        assertEquals(View.VISIBLE, send.getVisibility());
        input.setText(text);
        send.performClick();
    }
}
