/*
 * Exercises the search box in MainActivity's search view. Typing queries the server and shows a
 * popup list of suggestions tagged by kind, and tapping each kind opens NewsFeedActivity with its
 * own extras. Submitting a phrase from the keyboard opens a feed of matching news. typeAndSee,
 * shownRow and tap all use the main and box fields that openSearch sets, so openSearch must run
 * first. Taps are real down and up touch events at a row's centre, so they land only on rows that
 * are laid out and visible.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Job 9: search suggestions shown while typing, tapping one of each kind, submitting a phrase. */
public class SearchTest extends AppHarness {
    private MainActivity main;
    private EditText box;

    private void openSearch() {
        registeredReader();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of the search view is taken as its text field.
        box = (EditText) main.searchView.getChildAt(0);
    }

    /** Types the text and returns the suggestion list once it is shown under the box. */
    private ListView typeAndSee(String text, int rows) throws Exception {
        box.setText(text);
        // The popup can exist before its list is laid out or filled. Waiting for children and the
        // exact row count avoids reading a half-built list.
        idleUntil(() -> {
            ListPopupWindow popup = shadowOf(app).getLatestListPopupWindow();
            return popup != null && popup.isShowing() && popup.getListView().getChildCount() > 0
                    && popup.getListView().getAdapter().getCount() == rows;
        });
        return shadowOf(app).getLatestListPopupWindow().getListView();
    }

    /** The text of the suggestion row, checked to be on screen with a height. */
    private static String shownRow(ListView suggestions, int position) {
        // getChildAt indexes only the visible children, so the adapter position is shifted by the
        // first visible position. When nothing is scrolled, the two match.
        TextView row = (TextView) suggestions.getChildAt(position - suggestions.getFirstVisiblePosition());
        // A non-zero size shows the row was laid out, which the touch events in tap depend on.
        assertTrue(row.isShown() && row.getHeight() > 0 && row.getWidth() > 0);
        return row.getText().toString();
    }

    /** Taps the shown suggestion row and returns the extras of the feed it opens. */
    private String tap(ListView suggestions, int position) throws Exception {
        shownRow(suggestions, position);
        View row = suggestions.getChildAt(position - suggestions.getFirstVisiblePosition());
        // Gives the row centre in list coordinates; a row at top 100 with height 48 gets y = 100 +
        // 24 = 124.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        suggestions.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down by 50 ms, well within a tap, so the row's click fires.
        suggestions.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The popup closing shows the tap was handled before the started intent is read.
        idleUntil(() -> !shadowOf(app).getLatestListPopupWindow().isShowing());
        Intent feed = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsFeedActivity.class.getName(), feed.getComponent().getClassName());
        // String concatenation prints an absent extra as "null", so it still shows in the joined
        // result.
        return feed.getStringExtra("view") + " " + feed.getStringExtra("header") + " "
                + feed.getStringExtra("t_id") + " " + feed.getStringExtra("source_id");
    }

    @Test
    public void typingSuggestsAndEachKindOpensItsFeed() throws Exception {
        openSearch();
        // "ch" yields eight suggestions, and the first five are checked on screen.
        ListView suggestions = typeAndSee("ch", 8);
        assertEquals("ch", sent("search").getString("query"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            shown.add(shownRow(suggestions, i));
        }
        assertEquals(List.of("Uchumi (Mada)", "Michezo (Mada)", "Uchaguzi (Tag)", "Mwananchi (Chanzo)",
                "Kocha wa Simba aeleza mipango ya msimu ujao (Habari)"), shown);

        // A topic carries its t_id and a source its source_id; tags and news carry neither.
        // Michezo therefore gives "topic Michezo 4 null".
        assertEquals("topic Michezo 4 null", tap(suggestions, 1));
        // Each tap closes the popup, so the text is typed again to reopen it.
        assertEquals("tags Uchaguzi null null", tap(typeAndSee("ch", 8), 2));
        assertEquals("vsource Mwananchi null 1", tap(typeAndSee("ch", 8), 3));
        assertEquals("others Kocha wa Simba aeleza mipango ya msimu ujao null null", tap(typeAndSee("ch", 8), 4));
        // The box is left empty after the last tap.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void submittedPhraseOpensTheMatchingNews() throws Exception {
        openSearch();
        box.setText(" ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A blank phrase starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        box.setText("malaria");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        NewsFeedActivity feed = startNext(NewsFeedActivity.class);
        assertEquals("others", feed.getIntent().getStringExtra("view"));
        assertEquals("malaria", feed.getTitle().toString());
        NewsFeedAdapter news = (NewsFeedAdapter) feed.<ListView>findViewById(R.id.sitesLV).getAdapter();
        // The feed loads asynchronously. Three news are expected, in the server's order 26, 15, 4.
        idleUntil(() -> news.getCount() == 3);
        assertEquals("malaria", sent("search_phrase").getString("key"));
        assertEquals(List.of("26", "15", "4"), List.of(news.getNewsId(0), news.getNewsId(1), news.getNewsId(2)));
    }
}
