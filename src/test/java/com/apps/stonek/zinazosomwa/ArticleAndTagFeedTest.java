/*
 * Drives MainActivity as a registered reader against the test server's fixture data. One test taps
 * a news row in the all-news feed, checks the WebViewActivity it opens, then follows its comments
 * button into the article thread. The other taps a trending tag in the list header, checks that
 * tag's NewsFeedActivity rows and toggles its subscribe menu items. Each step starts the next
 * screen with startNext and runs the main looper with idleUntil until the replies have arrived.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 5: opening an article and its comments; job 6: a trending tag's feed and the subscribe toggle. */
public class ArticleAndTagFeedTest extends AppHarness {

    private MainActivity openMain() {
        // Saves user 1's account before the activity is built, so MainActivity starts as a
        // signed-in reader.
        registeredReader();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void newsRowOpensTheArticleWhoseCommentsButtonShowsItsComments() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.zote).performClick();
        // the trending tags, 20 rows and the paging footer
        idleUntil(() -> main.<ListView>findViewById(R.id.sitesLV).getCount() == 22);
        ListView all = main.findViewById(R.id.sitesLV);
        // list position 3 is news 28, the third row under the trending tags
        all.performItemClick(all.getAdapter().getView(3, null, all), 3, 3);

        WebViewActivity web = startNext(WebViewActivity.class);
        // The "link" extra is the server's news/28 url, and getLastLoadedUrl shows that the
        // WebView was asked to load it.
        assertEquals(server.url("news/28"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Serikali yatoa mbolea ya ruzuku kwa wakulima", web.getTitle().toString());
        assertEquals("Habari Leo", web.getActionBar().getSubtitle().toString());
        Button comments = web.findViewById(R.id.comments);
        // The comment count for news 28 is 1, which gives this button label.
        assertEquals("Maoni (1)", comments.getText().toString());

        comments.performClick();
        // The comments button hands over type "article" with the news id as ref; the thread then
        // sends a comments request for ref 28.
        DiscussionRepliesFeedActivity thread = startNext(DiscussionRepliesFeedActivity.class);
        assertEquals("article", thread.getIntent().getStringExtra("type"));
        assertEquals("28", thread.getIntent().getStringExtra("ref"));
        ListView replies = thread.findViewById(R.id.sitesLV);
        // Waits until the one comment from the server is listed before checking the request and
        // the row text.
        idleUntil(() -> replies.getAdapter().getCount() == 1);
        assertEquals("28", sent("comments").getString("ref"));
        assertTrue(shows(replies.getAdapter().getView(0, null, replies), "Mbolea ifike vijijini kwa wakati."));
    }

    @Test
    public void trendingTagOpensItsFeedWhoseSubscribeItemsSwap() throws Exception {
        MainActivity main = openMain();
        // One header view means the trending-tags reply has arrived; list position 0 is that
        // header.
        idleUntil(() -> main.<ListView>findViewById(R.id.sitesLV).getHeaderViewsCount() == 1);
        ListView list = main.findViewById(R.id.sitesLV);
        View header = list.getAdapter().getView(0, null, list);
        // Clicking tag8W opens a feed titled with that tag's name, here Taifa Stars.
        header.findViewById(R.id.tag8W).performClick();

        NewsFeedActivity feed = startNext(NewsFeedActivity.class);
        assertEquals("Taifa Stars", feed.getTitle().toString());
        ListView rows = feed.findViewById(R.id.sitesLV);
        NewsFeedAdapter news = (NewsFeedAdapter) rows.getAdapter();
        idleUntil(() -> news.getCount() == 2);
        // The tag feed asks the server with a vtags request keyed by the tag name.
        assertEquals("Taifa Stars", sent("vtags").getString("key"));
        assertEquals(List.of("22", "11"), List.of(news.getNewsId(0), news.getNewsId(1)));
        // news 22 has no image, so the first row is not the big one
        assertNull(news.getView(0, null, rows).findViewById(R.id.bgImg));

        // Before any click, subscribed is shown and unsubscribed is hidden; each click swaps the
        // pair, and the second click restores it.
        assertTrue(feed.menubar.findItem(R.id.subscribed).isVisible());
        assertFalse(feed.menubar.findItem(R.id.unsubscribed).isVisible());
        shadowOf(feed).clickMenuItem(R.id.subscribed);
        assertFalse(feed.menubar.findItem(R.id.subscribed).isVisible());
        assertTrue(feed.menubar.findItem(R.id.unsubscribed).isVisible());
        shadowOf(feed).clickMenuItem(R.id.unsubscribed);
        assertTrue(feed.menubar.findItem(R.id.subscribed).isVisible());
        assertFalse(feed.menubar.findItem(R.id.unsubscribed).isVisible());
    }
}
