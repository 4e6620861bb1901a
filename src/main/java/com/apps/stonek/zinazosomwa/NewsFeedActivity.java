/*
 * Shows a news list for one topic, tag, source or search phrase chosen by the launching Intent.
 * onCreate turns the "view" and "header" extras into a request type and key, wires up the toolbar,
 * the footer loader and the main reload views, and hands them all to a NewsViewer, which loads the
 * feed once run() is called. The options menu toggles between a subscribed and an unsubscribed
 * item by swapping their visibility.
 */
package com.apps.stonek.zinazosomwa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;

public class NewsFeedActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView newsfeedListView;
    private NewsFeedAdapter feedAdapter;

    Authentication auth;

    SettingsModel sm;

    /**
     * Key and type passed to NewsViewer. The key is a topic header with spaces replaced, a tag, a
     * source id or a search phrase.
     */
    String key;
    String type;
    LinearLayout reload_wrapper;
    Button retryInList;
    ProgressBar listProgressBar;
    View footer;

    RelativeLayout loadingPanel;
    Button mainReloadButton;
    LinearLayout mainReloadWrapper;
    ProgressBar mainProgressBar;

    Menu menubar;

    private Context c;
    NewsViewer nv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfeed_activity);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AppEventsLogger.activateApp(getApplication());
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        Intent i = getIntent();
        String header = i.getStringExtra("header");
        String view = i.getStringExtra("view");

        // The "view" extra must be present, because a switch on a null String throws
        // NullPointerException. For example, header "World News" with view "topic" gives type
        // "vtopic" and key "World_News". Any view value not listed here is treated as a search
        // phrase.
        switch (view) {
            case "topic":
                type = "vtopic";
                key = header.replace(' ', '_');
                break;
            case "tags":
                type = "vtags";
                key = header;
                break;
            case "vsource":
                // Only the source branch reads source_id. The header is still used as the title
                // below.
                String source_id = i.getStringExtra("source_id");
                type = "vsource";
                key = source_id;
                break;
            default:
                type = "search_phrase";
                key = header;
                break;
        }

        setTitle(header);

        c = this;
        auth = new Authentication(c);
        sm = new SettingsModel(c);

        // The footer is inflated without a parent so it can be attached to the list later. Its
        // loader and retry controls start hidden.
        footer = getLayoutInflater().inflate(R.layout.bottom_loader, null);

        listProgressBar = (ProgressBar) footer.findViewById(R.id.listProgressBar);
        retryInList = (Button) footer.findViewById(R.id.retryInList);
        reload_wrapper = (LinearLayout) footer.findViewById(R.id.reload_wrapper);

        mainReloadButton = (Button) findViewById(R.id.mainReload);
        mainReloadWrapper = (LinearLayout) findViewById(R.id.reloadWrapperMain);
        mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
        // The screen starts in the loading state: the main spinner and the loading panel show, and
        // both reload areas stay hidden until a request fails.
        mainProgressBar.setVisibility(View.VISIBLE);
        mainReloadWrapper.setVisibility(View.GONE);
        reload_wrapper.setVisibility(View.GONE);
        retryInList.setVisibility(View.GONE);

        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.VISIBLE);

        newsfeedListView = (ListView) findViewById(R.id.sitesLV);

        // This adapter has no ad callback; NewsViewer.run() sets its own adapter on the list.
        feedAdapter = new NewsFeedAdapter(c, null);
        newsfeedListView.setAdapter(feedAdapter);
        newsfeedListView.setDivider(null);
        newsfeedListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // NewsViewer receives the list and every status view, so showing results, errors and retry
        // is its job. The two null arguments are passed as null here.
        nv = new NewsViewer(c, type, key, loadingPanel, null, newsfeedListView, null,
                footer,
                mainReloadButton,
                mainReloadWrapper,
                mainProgressBar);
        // Set before run(), which starts the load.
        nv.setAdsView(true);
        nv.run();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.newsfeed_menu, menu);

        menubar = menu;
        // The unsubscribed item starts hidden. menubar is kept so that later taps can flip both
        // items.
        menubar.findItem(R.id.unsubscribed).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // The toolbar's up arrow arrives as android.R.id.home and closes the screen. The switch
        // below does not return for it, so super is still called.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        switch (item.getItemId()) {
            // The app's own home id returns true directly and skips super.
            case R.id.home: {
                finish();
                return handled;
            }
            // Tapping either subscription item hides it and shows its counterpart. Both then fall
            // through to super, whose result is returned.
            case R.id.unsubscribed: {
                menubar.findItem(R.id.unsubscribed).setVisible(false);
                menubar.findItem(R.id.subscribed).setVisible(true);
                break;
            }
            case R.id.subscribed: {
                menubar.findItem(R.id.subscribed).setVisible(false);
                menubar.findItem(R.id.unsubscribed).setVisible(true);
                break;
            }
        }
        handled = super.onOptionsItemSelected(item);

        return handled;
    }
}
