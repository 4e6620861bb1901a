/*
 * Shows the discussion feed on the shared newsfeed_activity layout and hands loading, paging and
 * reload handling to NewsViewer in "discussions" mode. onCreate sets up the toolbar, a floating
 * button that opens PosterActivity, the footer's retry controls and the list adapter. It then
 * builds NewsViewer from these widgets and calls run as its last step. The options menu reuses
 * newsfeed_menu with its unsubscribed item hidden, and the up arrow closes the screen.
 */
package com.apps.stonek.zinazosomwa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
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

public class DiscussionFeedActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Context c;
    Authentication auth;
    SettingsModel sm;
    Menu menubar;
    private NewsFeedAdapter feedAdapter;
    private ListView newsfeedListView;
    String key,type;
    View footer;
    ProgressBar listProgressBar;
    Button retryInList;
    LinearLayout reload_wrapper;
    NewsViewer nv;
    RelativeLayout loadingPanel;
    FloatingActionButton fb;
    Button mainReloadButton;
    LinearLayout mainReloadWrapper;
    ProgressBar mainProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfeed_activity);
        toolbar= (Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        AppEventsLogger.activateApp(getApplication());
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        c = this;
        auth = new Authentication(c);
        sm = new SettingsModel(c);
        // Opens PosterActivity and logs an app event on each tap.
        fb = (FloatingActionButton) findViewById(R.id.floating_button);
        fb.hide();
        fb.setVisibility(View.VISIBLE);
        fb.show();

        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent j = new Intent(c, PosterActivity.class);
                AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                logger.logEvent("PosterActivity");
                startActivity(j);
            }
        });

        
        // Inflated with no parent; NewsViewer uses it as the list footer for paging progress and
        // in-list retry.
        footer = getLayoutInflater().inflate(R.layout.bottom_loader, null);

        listProgressBar = (ProgressBar) footer.findViewById(R.id.listProgressBar);
        retryInList = (Button) footer.findViewById(R.id.retryInList);
        reload_wrapper = (LinearLayout) footer.findViewById(R.id.reload_wrapper);
        mainReloadButton = (Button) findViewById(R.id.mainReload);
        mainReloadWrapper = (LinearLayout) findViewById(R.id.reloadWrapperMain);
        mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
        // Starts in the loading state, with the main spinner shown and both the main and the
        // in-list reload controls hidden until a request fails.
        mainProgressBar.setVisibility(View.VISIBLE);
        mainReloadWrapper.setVisibility(View.GONE);
        reload_wrapper.setVisibility(View.GONE);
        retryInList.setVisibility(View.GONE);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.VISIBLE);
        newsfeedListView = (ListView) findViewById(R.id.sitesLV);
        feedAdapter = new NewsFeedAdapter(c, null);
        newsfeedListView.setAdapter(feedAdapter);
        newsfeedListView.setDivider(null);
        newsfeedListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The "discussions" type selects what NewsViewer loads. All widgets it drives must be
        // looked up before this call.
        nv = new NewsViewer(c,"discussions",key,loadingPanel,null,newsfeedListView,null,footer,mainReloadButton,mainReloadWrapper,mainProgressBar);
        setTitle("Discussion Forum");
        // Starts loading only after the adapter, footer and reload controls are in place.
        nv.run();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.newsfeed_menu, menu);
        menubar = menu;
        // Keeps a reference to the inflated menu in menubar and hides the unsubscribed item;
        // returning true shows the menu.
        menubar.findItem(R.id.unsubscribed).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
