/*
 * Checks the drawer's topics and sites lists in MainActivity. Each list fills the shared sitesLV
 * list from the server. Tapping a row opens NewsFeedActivity, whose title and news openRow
 * collects, while sentKey reads the key sent for that feed. The third test points the saved URL at
 * a stopped server to bring up the reload button, then at a fresh server so that reload fills the
 * list again. openMain must run first; it waits until the list has its single header.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;
import com.apps.stonek.zinazosomwa.fragmentadapters.SitesAdapter;
import com.apps.stonek.zinazosomwa.fragmentadapters.TopicsAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** Jobs 7 and 8: the drawer's topics and sites lists open their feeds; reload after an error. */
public class TopicsAndSitesTest extends AppHarness {
    private MainActivity main;

    private void openMain() throws Exception {
        registeredReader();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header count reaching one shows the main screen is built.
        idleUntil(() -> list().getHeaderViewsCount() == 1);
    }

    private ListView list() {
        return main.findViewById(R.id.sitesLV);
    }

    private String sentKey(String request) throws Exception {
        // Each match overwrites the last, so the key of the last matching request wins; the result
        // is null if none matched.
        String key = null;
        for (JSONObject r : server.received()) {
            key = r.getString("request").equals(request) ? r.getJSONObject("data").getString("key") : key;
        }
        return key;
    }

    /** Opens the list row's feed and returns the ids and sources of its news. */
    private List<String> openRow(int position) throws Exception {
        // performItemClick needs a row view, so getView builds a fresh one; the position is also
        // passed as the id.
        list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
        NewsFeedActivity feed = startNext(NewsFeedActivity.class);
        ListView rows = feed.findViewById(R.id.sitesLV);
        NewsFeedAdapter news = (NewsFeedAdapter) rows.getAdapter();
        idleUntil(() -> news.getCount() > 0);
        // The first entry is the feed title, followed by one "id source" entry per news item, such
        // as "29 BBC Swahili".
        List<String> out = new ArrayList<>(List.of(feed.getTitle().toString()));
        for (int i = 0; i < news.getCount(); i++) {
            out.add(news.getNewsId(i) + " " + news.getSource(i));
        }
        return out;
    }

    @Test
    public void topicRowOpensTheTopicFeed() throws Exception {
        openMain();
        main.findViewById(R.id.topics).performClick();
        idleUntil(() -> list().getAdapter() instanceof TopicsAdapter && list().getAdapter().getCount() == 5);
        assertTrue(shows(list().getAdapter().getView(0, null, list()), "Siasa"));
        assertTrue(shows(list().getAdapter().getView(4, null, list()), "Muziki na Filamu"));

        assertEquals(List.of("Muziki na Filamu", "29 BBC Swahili", "23 Mwananchi", "17 BBC Swahili", "12 Millard Ayo",
                "5 Mwananchi"), openRow(4));
        // The topic name is sent with its spaces turned into underscores.
        assertEquals("Muziki_na_Filamu", sentKey("vtopic"));
    }

    @Test
    public void siteRowOpensTheSourceFeed() throws Exception {
        openMain();
        main.findViewById(R.id.sites).performClick();
        idleUntil(() -> list().getAdapter() instanceof SitesAdapter && list().getAdapter().getCount() == 4);
        assertTrue(shows(list().getAdapter().getView(3, null, list()), "Millard Ayo"));

        assertEquals(List.of("Habari Leo", "28 Habari Leo", "24 Habari Leo", "20 Habari Leo", "16 Habari Leo",
                "13 Habari Leo", "10 Habari Leo", "6 Habari Leo", "2 Habari Leo"), openRow(1));
        // Row 1, Habari Leo, is requested with source key "2".
        assertEquals("2", sentKey("vsource"));
    }

    @Test
    public void topicsAndSitesShowReloadOnErrorAndReloadRecovers() throws Exception {
        openMain();
        // The old server's URL is kept so it can be saved again after that server stops, which
        // makes every request fail.
        String dead = server.url("reqs.php");
        server.stop();
        AppServer up = AppServer.start();
        try {
            // Each pair holds a drawer item and the row count its list reaches after reload.
            int[][] screens = {{R.id.topics, 5}, {R.id.sites, 4}};
            for (int[] screen : screens) {
                settings.saveSetting("url", dead);
                main.findViewById(screen[0]).performClick();
                idleUntil(() -> main.findViewById(R.id.mainReload).isShown());
                // Saving the live server's URL before tapping reload lets the retried request
                // succeed.
                settings.saveSetting("url", up.url("reqs.php"));
                main.findViewById(R.id.mainReload).performClick();
                idleUntil(() -> list().getAdapter().getCount() == screen[1]);
                assertFalse(main.findViewById(R.id.loadingPanel).isShown());
            }
        } finally {
            // The second server is stopped even when an assertion fails.
            up.stop();
        }
    }
}
