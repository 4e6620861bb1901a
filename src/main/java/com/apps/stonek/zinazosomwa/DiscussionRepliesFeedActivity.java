/*
 * Shows the comments or replies of one discussion in a list and lets the user submit a new one.
 * onCreate binds the views, hides the count, share and send controls, then sets the NewsViewer
 * mode from the "post" or "view" extra and the "type" extra before calling run. Submitting text
 * finishes this screen and relaunches the same activity with a "post" extra, so the new instance's
 * onCreate does the submission. The launch extras read in onCreate are shared by the send handler,
 * both relaunch methods and the options menu.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;

public class DiscussionRepliesFeedActivity extends AppCompatActivity {
    /**
     * Holds this activity as the context for the adapter, toasts, intents and helpers.
     */
    private Context c;
    Authentication auth;
    NewsViewer nv;
    /**
     * Launch extras kept for the whole life of the screen; the send handler, relaunch methods and
     * menu all read "type", "ref", "title" and the other keys from it.
     */
    Bundle extras;
    String key;
    String type;
    Menu menubar;
    RelativeLayout discs;
    TextView total_discs,comment_input;
    ImageView post_disc,share_news;
    LinearLayout disc_footer_wrapper;
    private Toolbar toolbar;

    private ListView newsfeedListView;
    RelativeLayout loadingPanel;
    private NewsFeedAdapter feedAdapter;
    //get settings model
    SettingsModel sm;
    /**
     * Bottom loader row, inflated here but given to NewsViewer rather than added to the list in
     * this class.
     */
    View footer;
    ProgressBar mainProgressBar,listProgressBar;
    Button retryInList, mainReloadButton;
    LinearLayout reload_wrapper,mainReloadWrapper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before any of the findViewById lookups below.
        setContentView(R.layout.newsfeed_activity);

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The action bar exists only after setSupportActionBar, so these calls must come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Activate Facebook app Events
        AppEventsLogger.activateApp(getApplication());
        //initialize admob
        MobileAds.initialize(this, "pub-0000000000000000");

        Intent i = getIntent();
        extras = i.getExtras();

        setTitle("Discussions");
        //Init context
        c = this;
        //init auth
        auth = new Authentication(c);
        //make instance for settings model
        sm = new SettingsModel(c);

        // Inflated with a null parent so it stays detached until something adds it.
        footer = getLayoutInflater().inflate(R.layout.bottom_loader,null);
        listProgressBar = (ProgressBar) footer.findViewById(R.id.listProgressBar);
        retryInList = (Button) footer.findViewById(R.id.retryInList);
        reload_wrapper = (LinearLayout) footer.findViewById(R.id.reload_wrapper);

        // find views
        total_discs = (TextView) findViewById(R.id.total_discs);
        post_disc = (ImageView) findViewById(R.id.post_disc);
        share_news = (ImageView) findViewById(R.id.share_news);
        discs = (RelativeLayout) findViewById(R.id.discs);
        comment_input = (TextView) findViewById(R.id.comment_input);
        disc_footer_wrapper = (LinearLayout) findViewById(R.id.disc_footer_wrapper);

        mainReloadButton = (Button) findViewById(R.id.mainReload);
        mainReloadWrapper = (LinearLayout) findViewById(R.id.reloadWrapperMain);

        mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
        // Starting state: spinner and loading panel shown, both reload areas and the list retry
        // button hidden.
        mainProgressBar.setVisibility(View.VISIBLE);
        mainReloadWrapper.setVisibility(View.GONE);
        reload_wrapper.setVisibility(View.GONE);
        retryInList.setVisibility(View.GONE);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.VISIBLE);
        newsfeedListView = (ListView) findViewById(R.id.sitesLV);
        feedAdapter = new NewsFeedAdapter(c,null);
        newsfeedListView.setAdapter(feedAdapter);
        newsfeedListView.setDivider(null);
        newsfeedListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Only the comment input footer stays visible; the send icon appears later through
        // focusListener.
        discs.setVisibility(View.GONE);
        share_news.setVisibility(View.GONE);
        post_disc.setVisibility(View.GONE);
        disc_footer_wrapper.setVisibility(View.VISIBLE);

        //bind event handler
        comment_input.setOnFocusChangeListener(focusListener);
        post_disc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appending "" turns the CharSequence into a String, so an empty field gives "".
                String desc = comment_input.getText()+"";

                // Empty text shows a toast instead of submitting; text of only spaces is not empty
                // and is submitted.
                if(!desc.isEmpty()){
                    comment_input.setText("");
                    // Clearing focus fires focusListener, which hides the send icon again.
                    comment_input.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // ! submit content
                    if(extras.getString("type").equalsIgnoreCase("article")) {
                        postComment(extras.getString("ref"),desc);
                    }else{
                        postReply(extras.getString("ref"),desc);
                    }
                }else{
                    Toast.makeText(c, "Haujaandika kitu", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // NewsViewer receives the list, loading panel, footer and main reload controls, and starts
        // in "comments" mode.
        nv = new NewsViewer(c,"comments",key,loadingPanel,null,newsfeedListView,null,footer,mainReloadButton,mainReloadWrapper,mainProgressBar);

        // A "post" launch submits: articles use mode "comment", other types "reply", with desc
        // holding the typed text.
        if(extras.containsKey("post")) {

            if (extras.getString("type").equalsIgnoreCase("article")) {
                nv.changeType("comment");
                nv.setDiscuss(extras.getString("ref"), extras.getString("desc"));
                setTitle(extras.getString("title"));
                getSupportActionBar().setSubtitle(extras.getString("sub_title"));
            } else {
                nv.changeType("reply");
                nv.setDiscuss(extras.getString("ref"), extras.getString("desc"));
                setTitle(extras.getString("title"));
            }
        }
        // A "view" launch lists: articles use "comments" with their desc, other types "replies"
        // with an empty desc; with neither key set, the initial "comments" mode runs without
        // setDiscuss.
        if(extras.containsKey("view")) {

            if (extras.getString("type").equalsIgnoreCase("article")) {
                nv.changeType("comments");
                nv.setDiscuss(extras.getString("ref"), extras.getString("desc"));
                setTitle(extras.getString("title"));
                getSupportActionBar().setSubtitle(extras.getString("sub_title"));
            } else {
                nv.changeType("replies");
                nv.setDiscuss(extras.getString("ref"),"");
                setTitle(extras.getString("title"));
            }
        }

        // Runs only after the mode and discussion are set.
        nv.run();

    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                post_disc.setVisibility(View.VISIBLE);
            }else{
                post_disc.setVisibility(View.GONE);
            }
        }
    };
    public void postReply(String ref,String desc){
        // Finishing first means back navigation skips this screen and lands on the screen before
        // it.
        finish();
        Intent in = new Intent(c,DiscussionRepliesFeedActivity.class);
        in.putExtra("ref",ref);
        in.putExtra("desc",desc);
        in.putExtra("title",extras.getString("title"));
        in.putExtra("sub_title","");
        in.putExtra("post","post");
        // Forcing "forum" makes the relaunched onCreate take the non-article branch, so the mode
        // becomes "reply".
        in.putExtra("type","forum");
        c.startActivity(in);
    }
    public void postComment(String ref,String desc){
        finish();
        Intent in = new Intent(c,DiscussionRepliesFeedActivity.class);
        in.putExtra("ref",ref);
        in.putExtra("desc",desc);
        in.putExtra("title",extras.getString("title"));
        in.putExtra("sub_title",extras.getString("sub_title"));
        in.putExtra("post","post");
        // Keeps "article" so the relaunched onCreate picks mode "comment" and restores the
        // subtitle.
        in.putExtra("type","article");

        c.startActivity(in);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(extras.containsKey("isMine")) {

            if (!extras.getString("type").equalsIgnoreCase("article")) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.replies_menu, menu);
            }
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item){


        // Home finishes the screen, then the switch falls to the default case and returns the
        // superclass result.
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        switch(item.getItemId()){

            case R.id.edit_post:

                // Opens PosterActivity in edit mode with this discussion's title, desc and ref.
                Intent i = new Intent(c, PosterActivity.class);
                i.putExtra("edit", true);
                i.putExtra("title",extras.getString("title"));
                i.putExtra("desc", extras.getString("desc"));
                i.putExtra("ref",extras.getString("ref"));
                c.startActivity(i);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
