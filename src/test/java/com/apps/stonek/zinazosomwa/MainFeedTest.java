/*
 * Exercises MainActivity's news list against the test server. It checks which feed type each
 * drawer button requests, the trending-tags header, paging by last news id when scrolled to the
 * end, pull-to-refresh going back to the first page, the reload button after a connection error,
 * and the drawer's two web links. The helpers unwrap the header-wrapped adapter to read news ids,
 * and they collect every news request the server received, so each test can check the type and
 * lnid sent and how many pages were requested.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** Job 4: the main screen's feeds (rows, trending tags, paging, refresh, reload); job 18: the drawer's web links. */
public class MainFeedTest extends AppHarness {
    /**
     * Set by openMain and read by every other helper, so openMain must run first.
     */
    private MainActivity main;

    private void openMain() {
        registeredReader();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ListView list() {
        return main.findViewById(R.id.sitesLV);
    }

    private NewsFeedAdapter feed() {
        Adapter a = list().getAdapter();
        // With a header or footer attached, ListView wraps the adapter in HeaderViewListAdapter;
        // unwrapping leaves only the news rows, so these positions exclude the header.
        return (NewsFeedAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private List<String> ids() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < feed().getCount(); i++) {
            out.add(feed().getNewsId(i));
        }
        return out;
    }

    /**
     * Counts down to match the feeds' newest-first order; for example, range(30, 11) gives 20 ids,
     * from "30" to "11".
     */
    private static List<String> range(int from, int to) {
        List<String> out = new ArrayList<>();
        for (int i = from; i >= to; i--) {
            out.add("" + i);
        }
        return out;
    }

    private List<JSONObject> newsSent() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : server.received()) {
            if (r.getString("request").equals("news")) {
                out.add(r.getJSONObject("data"));
            }
        }
        return out;
    }

    private JSONObject lastNewsSent() throws Exception {
        List<JSONObject> sent = newsSent();
        // Throws IndexOutOfBoundsException when no news request has been received.
        return sent.get(sent.size() - 1);
    }

    private void scrollToEnd() throws Exception {
        // Selecting past the last news row scrolls to the end; the wait confirms the list's final
        // position is in view.
        list().setSelection(feed().getCount());
        idleUntil(() -> list().getLastVisiblePosition() == list().getCount() - 1);
    }

    @Test
    public void drawerFeedsShowTheirRowsUnderTheTrendingTags() throws Exception {
        openMain();
        // The subscribed feed, loaded on opening, has 13 rows.
        idleUntil(() -> feed().getCount() == 13);
        assertEquals("sub", lastNewsSent().getString("type"));
        assertEquals(List.of("30", "27", "25", "22", "20"), ids().subList(0, 5));
        View header = list().getAdapter().getView(0, null, list());
        assertEquals("Bunge", ((TextView) header.findViewById(R.id.tag1T)).getText().toString());
        assertEquals("Filamu", ((TextView) header.findViewById(R.id.tag10T)).getText().toString());
        assertTrue(shows(list().getAdapter().getView(1, null, list()), "Daftari la wapiga kura kuboreshwa mwezi ujao"));
        // The first row gets the large layout with bgImg, and the second row does not.
        assertNotNull(feed().getView(0, null, list()).findViewById(R.id.bgImg));
        assertNull(feed().getView(1, null, list()).findViewById(R.id.bgImg));
        // the trending tags' own row opens nothing
        list().performItemClick(list().getChildAt(0), 0, 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        main.findViewById(R.id.zinazovuma).performClick();
        // Twenty rows without news 24 identify the trending reply, as opposed to the other lists.
        idleUntil(() -> feed().getCount() == 20 && !ids().contains("24"));
        assertEquals("trend", lastNewsSent().getString("type"));
        // a trending feed is never paged, although the server has more
        int sent = newsSent().size();
        scrollToEnd();
        main.findViewById(R.id.zote).performClick();
        idleUntil(() -> ids().equals(range(30, 11)));
        assertEquals("all", lastNewsSent().getString("type"));
        // Exactly one more news request, for the all feed, shows that scrolling the trending list
        // to its end requested no page.
        assertEquals(sent + 1, newsSent().size());
    }

    @Test
    public void scrollingPagesUntilNoMoreAndPullingRefreshesTheList() throws Exception {
        openMain();
        main.findViewById(R.id.zote).performClick();
        idleUntil(() -> ids().equals(range(30, 11)));

        list().setSelection(feed().getCount());
        // Reaching the end requests the next page, which appends news 10 down to 1, for 30 rows in
        // all.
        idleUntil(() -> feed().getCount() == 30);
        assertEquals(range(30, 1), ids());
        // The page request's lnid is the last news id shown, 11.
        assertEquals("11", lastNewsSent().getString("lnid"));
        // The paging footer is gone once the last page has arrived.
        assertEquals(0, list().getFooterViewsCount());
        scrollToEnd();
        // a pull is only possible with the top of the list in view
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        assertFalse(swipe.isEnabled());
        list().setSelection(0);
        idleUntil(swipe::isEnabled);
        // The refresh listener is read by reflection from the layout's field and called directly,
        // as a pull gesture would call it.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        swipe.setRefreshing(true);
        pull.onRefresh();
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals(range(30, 11), ids());
        // The refresh sends no lnid, so it requests the first page again and the 30 rows are
        // replaced by 20.
        assertTrue(lastNewsSent().isNull("lnid"));
        assertEquals(1, list().getHeaderViewsCount());
        // sub, two pages of all and the refresh: nothing asked at the end of the last page
        assertEquals(4, newsSent().size());
    }

    @Test
    public void connectionErrorShowsReloadAndReloadLoadsThePage() throws Exception {
        // Stopping the server before the activity starts makes the first news request fail.
        server.stop();
        openMain();
        View reload = main.findViewById(R.id.mainReload);
        idleUntil(reload::isShown);
        assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());

        AppServer up = AppServer.start();
        try {
            // The reload succeeds after only this settings change, so the url is read again when
            // reload is clicked.
            settings.saveSetting("url", up.url("reqs.php"));
            reload.performClick();
            idleUntil(() -> feed().getCount() == 13);
            // After a good reload, the loading panel is hidden.
            assertFalse(main.findViewById(R.id.loadingPanel).isShown());
        } finally {
            up.stop();
        }
    }

    @Test
    public void drawerWebLinksOpenTheSites() {
        openMain();
        // Each drawer link starts an ACTION_VIEW intent with its site's url rather than an in-app
        // screen.
        main.findViewById(R.id.stonek).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.developer-site.example", web.getDataString());
        main.findViewById(R.id.zinazosomwa_web).performClick();
        web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.news-site.example", web.getDataString());
    }
}
