/*
 * Shows the discussion forum list and hands loading, paging and reload handling to NewsViewer in
 * "forums" mode. onCreate wires the toolbar, a floating button that opens PosterActivity, the list
 * adapter and the footer's loading and retry controls. It then passes these widgets to NewsViewer.
 * If the starting intent carries "post", the forum title and description are handed over, along
 * with an edit reference when post is "edit". The type is then switched to "post_forum", so run
 * submits the forum rather than only listing. These calls must come before nv.run, which is the
 * last step of onCreate.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;

public class AllDiscussionsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Context c;
    Authentication auth;
    SettingsModel sm;
    Menu menubar;
    private NewsFeedAdapter feedAdapter;
    private ListView newsfeedListView;
    String key,type;
    TextView soma_habari;
    Bundle extras;
    NewsViewer nv;
    RelativeLayout loadingPanel;
    View footer;
    ProgressBar listProgressBar;
    Button retryInList;
    LinearLayout reload_wrapper,disc_footer_wrapper;
    TextView total_discs,comment_input;
    ImageView post_disc,share_news;
    RelativeLayout discs;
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
        Intent i = getIntent();
        // Precondition: the starting intent must carry extras, because extras is read later with
        // containsKey and no null check.
        extras = i.getExtras();

        setTitle("Discussions");
        c = this;
        auth = new Authentication(c);
        sm = new SettingsModel(c);
        // Inflated with no parent; NewsViewer receives it as the list footer for paging progress
        // and in-list retry.
        footer = getLayoutInflater().inflate(R.layout.bottom_loader, null);

        listProgressBar = (ProgressBar) footer.findViewById(R.id.listProgressBar);
        retryInList = (Button) footer.findViewById(R.id.retryInList);
        reload_wrapper = (LinearLayout) footer.findViewById(R.id.reload_wrapper);
        total_discs = (TextView) findViewById(R.id.total_discs);
        post_disc = (ImageView) findViewById(R.id.post_disc);
        share_news = (ImageView) findViewById(R.id.share_news);
        discs = (RelativeLayout) findViewById(R.id.discs);
        comment_input = (TextView) findViewById(R.id.comment_input);
        disc_footer_wrapper = (LinearLayout) findViewById(R.id.disc_footer_wrapper);
        soma_habari = (TextView) findViewById(R.id.soma_habari);
        mainReloadButton = (Button) findViewById(R.id.mainReload);
        mainReloadWrapper = (LinearLayout) findViewById(R.id.reloadWrapperMain);
        mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
        // Starts in the loading state, with the main spinner shown and both the main and the
        // in-list reload controls hidden until a request fails.
        mainProgressBar.setVisibility(View.VISIBLE);
        mainReloadWrapper.setVisibility(View.GONE);
        reload_wrapper.setVisibility(View.GONE);
        retryInList.setVisibility(View.GONE);
        final FloatingActionButton fb = (FloatingActionButton) findViewById(R.id.floating_button);
        fb.hide();
        fb.setVisibility(View.VISIBLE);
        fb.show();

        // Opens PosterActivity and logs a matching app event on each tap.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent j = new Intent(c, PosterActivity.class);
                AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                logger.logEvent("PosterActivity");
                startActivity(j);
            }
        });
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.VISIBLE);
        newsfeedListView = (ListView) findViewById(R.id.sitesLV);
        feedAdapter = new NewsFeedAdapter(c, null);
        newsfeedListView.setAdapter(feedAdapter);
        newsfeedListView.setDivider(null);
        newsfeedListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The layout's discussion footer is hidden here, so this screen offers no comment input or
        // share button.
        disc_footer_wrapper.setVisibility(View.GONE);
        nv = new NewsViewer(c,"forums",key,loadingPanel,null,newsfeedListView,null,footer,mainReloadButton,mainReloadWrapper,mainProgressBar);

        if(extras.containsKey("post")){
            nv.setForum(extras.getString("title"), extras.getString("desc"));
            // Concatenating with "" turns any extra value into a string, and a missing one into
            // "null", so this comparison cannot throw. For example, post="edit" with ref="12"
            // calls editForum("12").
            if((""+extras.get("post")).equalsIgnoreCase("edit")){
                nv.editForum(""+extras.get("ref"));
            }
            // Called after setForum and editForum and before run, so the first request run makes
            // is already a forum post.
            nv.changeType("post_forum");
            setTitle("Discussions");
        }
        // "view" only sets the same title; the list is loaded the same way as without it.
        if(extras.containsKey("view")){
            setTitle("Discussions");
        }
        nv.run();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; all other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When focus is gained, shows the post button in place of soma_habari. When focus is lost,
     * soma_habari comes back only if the intent had no "from_activity" extra.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                post_disc.setVisibility(View.VISIBLE);
                soma_habari.setVisibility(View.GONE);
            }else {
                post_disc.setVisibility(View.GONE);
                if(!extras.containsKey("from_activity")) {
                    soma_habari.setVisibility(View.VISIBLE);
                }else{
                    soma_habari.setVisibility(View.GONE);
                }
            }
        }
    };
}
