package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Job 9: search suggestions while typing, picking one of each kind, submitting a phrase. */
public class SearchTest extends AppHarness {
    private MainActivity main;
    private EditText box;

    private void openSearch() {
        settings.saveSetting("user_id", "1");
        settings.saveSetting("sec_key", "a1b2c3d4e5f6");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        box = (EditText) main.searchView.getChildAt(0);
    }

    private JSONObject sent(String request) throws Exception {
        JSONObject last = null;
        for (JSONObject r : server.received()) {
            last = r.getString("request").equals(request) ? r.getJSONObject("data") : last;
        }
        return last;
    }

    /** Picks the suggestion and returns the extras of the feed it opens. */
    private String pick(ListView suggestions, int position) {
        suggestions.performItemClick(null, position, position);
        Intent feed = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsFeedActivity.class.getName(), feed.getComponent().getClassName());
        return feed.getStringExtra("view") + " " + feed.getStringExtra("header") + " "
                + feed.getStringExtra("t_id") + " " + feed.getStringExtra("source_id");
    }

    @Test
    public void typingSuggestsAndEachKindOpensItsFeed() throws Exception {
        openSearch();
        ListView suggestions = (ListView) main.searchView.getChildAt(1);
        box.setText("ch");
        idleUntil(() -> suggestions.getAdapter().getCount() == 8);
        assertEquals("ch", sent("search").getString("query"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            shown.add(((TextView) suggestions.getAdapter().getView(i, null, suggestions)).getText().toString());
        }
        assertEquals(List.of("Uchumi (Mada)", "Michezo (Mada)", "Uchaguzi (Tag)", "Mwananchi (Chanzo)",
                "Kocha wa Simba aeleza mipango ya msimu ujao (Habari)"), shown);

        assertEquals("topic Michezo 4 null", pick(suggestions, 1));
        assertEquals("tags Uchaguzi null null", pick(suggestions, 2));
        assertEquals("vsource Mwananchi null 1", pick(suggestions, 3));
        assertEquals("others Kocha wa Simba aeleza mipango ya msimu ujao null null", pick(suggestions, 4));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void submittedPhraseOpensTheMatchingNews() throws Exception {
        openSearch();
        box.setText("malaria");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        NewsFeedActivity feed = startNext(NewsFeedActivity.class);
        assertEquals("others", feed.getIntent().getStringExtra("view"));
        assertEquals("malaria", feed.getTitle().toString());
        NewsFeedAdapter news = (NewsFeedAdapter) feed.<ListView>findViewById(R.id.sitesLV).getAdapter();
        idleUntil(() -> news.getCount() == 3);
        assertEquals("malaria", sent("search_phrase").getString("key"));
        assertEquals(List.of("26", "15", "4"), List.of(news.getNewsId(0), news.getNewsId(1), news.getNewsId(2)));
    }
}
