/*
 * Runs one scrolling feed screen: it asks a backend for pages of news, discussions, forums,
 * comments or replies, turns each response into SingleFeed rows in a NewsFeedAdapter, and opens a
 * detail screen when a row is tapped. run wires the footer and reload views, the adapter and the
 * click and scroll listeners, then calls sendRequest(true). sendRequest posts an encrypted JSON
 * request through the shared Volley queue, and each response goes through processResponse and
 * saveJSONResponse. Paging state (page, lnid, has_more, loadingMore, reloading) is shared between
 * the scroll listener, loadMore, the request callbacks and the parser. The setters must be called
 * before run or sendRequest, because their values are read only while a request is being built.
 */
package com.apps.stonek.zinazosomwa;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.fragmentadapters.NewsFeedAdapter;
import com.apps.stonek.zinazosomwa.fragmentadapters.SingleFeed;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one feed's views, paging state and ad state. It passes itself to NewsFeedAdapter as the
 * FBAdInterface, so the adapter can reach setNativeAdInstance.
 */
public class NewsViewer implements FBAdInterface {

    /**
     * key is sent with every request that has no header. ref and desc come from setDiscuss or
     * editForum. lnid is the id of the last loaded row, and it is null for a first page. type
     * selects the request and can be rewritten by sendRequest.
     */
    private String key = "", desc, lnid, type, ref, forum_title, forum_desc;
    /**
     * Holds only the rows parsed from the latest response, not the whole list shown by the
     * adapter.
     */
    private ArrayList<SingleFeed> feedList;
    private NewsFeedAdapter feedAdapter;
    private Authentication authentication;
    private CommonHelpers commonHelpers;
    /**
     * The unencrypted request last built by sendRequest; it is kept so it can be logged beside the
     * encrypted form.
     */
    private JSONObject request_data;
    private ProgressBar listProgressBar;
    private Button retryInList;
    private LinearLayout reload_wrapper;
    /**
     * Maps each trending-tag wrapper view id, written as a string, to its tag text, so
     * getTopicNews can find the tag that was clicked.
     */
    private JSONObject tagsMap;
    private SettingsModel settingsModel;

    /**
     * Created by showNativeAdFromManager only when has_ads_view is set; saveJSONResponse reads its
     * unique ad count when choosing an ad row.
     */
    private NativeAdsManager manager;
    private NativeAd nativeAd;
    /**
     * Filled in order by onAdsLoaded. fbAdIndex is the next slot not yet placed in the feed and is
     * never reset, so each loaded ad is inserted once across all pages. defaultAdIndex is the
     * value given to every "google" ad row.
     */
    private NativeAd[] nativeAds = new NativeAd[10];
    private int fbAdIndex = 0, defaultAdIndex = 5;
    /**
     * Ad placements taken from the latest response that said "show"; native_ad_unit is passed into
     * every "google" ad row.
     */
    private String native_ad_unit, full_ad_unit, native_fb;

    /**
     * add_count counts web openings while ads are on, and canShowAd uses it. page is 1-based and
     * max_pages caps paging at 20. lastInScreen is the position just past the last visible row.
     */
    private int add_count = 0, page = 1, max_pages = 20, lastInScreen = 0;
    /**
     * loadingMore blocks a second page request while one is in flight. reloading is set after a
     * failed request, so the retry sends the same page number again instead of advancing it.
     */
    private Boolean loadingMore, reloading;
    /**
     * fb_ready turns true once the ads manager reports either success or an error. fb_error starts
     * true, so "google" rows are used until native ads have loaded. ads_status mirrors the latest
     * response.
     */
    private Boolean fb_ready = false, fb_error = true, ads_status;


    private RequestQueue requestQueue;
    private RelativeLayout loadingPanel;
    private CustomSwipeToRefresh swipeView;
    private Button mainReloadButton;
    private LinearLayout mainReloadWrapper;
    private ProgressBar mainProgressBar;

    private Context context;
    private ListView newsfeedListView;
    private VolleySingleton volleySingleton;


    /**
     * header holds the trending-tag slots and, when present, makes every request a "news" request.
     * footer holds the list's progress bar and retry button.
     */
    private View header, footer;
    /**
     * The fade-in animation applied by Glide to each trending-tag image.
     */
    private ViewPropertyAnimation.Animator animationObject;

    /**
     * Set from the response's "more" field. sendRequest clears it, so scrolling cannot start
     * another page load while a request is pending.
     */
    private Boolean has_more = false;
    /**
     * discussions makes taps open reply or discussion screens instead of the web view. clickble is
     * true only for discussion and forum lists, never for comment or reply rows. edit adds the
     * edit fields to post_forum. has_ads_view turns native ad loading on.
     */
    boolean discussions = false,edit = false, clickble = false, has_ads_view = false;



    /**
     * Only stores the views; nothing loads until run. header may be null, in which case there is
     * no trending header. The footer must contain listProgressBar, retryInList and reload_wrapper.
     * swipeView may be null, and every use of it is guarded.
     */
    public NewsViewer(Context context, String type, String key, RelativeLayout loadingPanel,
                      CustomSwipeToRefresh swipeView, ListView newsfeedListView, View header, View footer,
                      Button mainReloadButton, LinearLayout mainReloadWrapper, ProgressBar mainProgressBar) {
        this.type = type;
        this.key = key;
        this.swipeView = swipeView;
        this.header = header;
        this.footer = footer;
        this.loadingPanel = loadingPanel;
        this.mainProgressBar = mainProgressBar;
        this.mainReloadWrapper = mainReloadWrapper;
        this.mainReloadButton = mainReloadButton;
        this.context = context;
        this.newsfeedListView = newsfeedListView;
    }

    /**
     * The reference and description are sent as ref and desc for the "comment", "reply" and
     * related request types.
     */
    public void setDiscuss(String refence, String description){
        ref = refence;
        desc = description;
    }

    /**
     * Must be set before run, which reads it to decide whether to load native ads and whether
     * responses wait for them.
     */
    public void setAdsView(Boolean hasAds){
        has_ads_view = hasAds;
    }

    /**
     * Title and description are sent only when type is "post_forum".
     */
    public void setForum(String title, String description){
        forum_title = title;
        forum_desc = description;
    }

    /**
     * After this call, "post_forum" requests also carry ref and edit "1".
     */
    public void editForum(String refrence){
        ref = refrence;
        edit = true;
    }

    /**
     * Affects only the next request that is built; call sendRequest to reload with the new type.
     */
    public void changeType(String type){
        this.type = type;
    }


    /**
     * Builds the helpers and adapter, resets the footer and main loading views, sends the first
     * page request with restart set, then attaches the tap and scroll listeners. All setters
     * should be called before this.
     */
    public void run() {

        feedList = new ArrayList<>();
        commonHelpers = new CommonHelpers();
        authentication = new Authentication(context);
        settingsModel = new SettingsModel(context);

        // Ad loading starts before the first request so the ads have time to arrive; a response
        // waits up to two seconds for them.
        if(has_ads_view) {
            showNativeAdFromManager();
        }

        feedAdapter = new NewsFeedAdapter(context, this);

        // These ids are looked up in the footer view, so the footer layout must contain all three
        // of them.
        listProgressBar = (ProgressBar) footer.findViewById(R.id.listProgressBar);
        retryInList = (Button) footer.findViewById(R.id.retryInList);
        reload_wrapper = (LinearLayout) footer.findViewById(R.id.reload_wrapper);
        // The footer retry area stays hidden until a later-page request fails.
        reload_wrapper.setVisibility(View.GONE);
        retryInList.setOnClickListener(reload);

        // The loading panel covers the list until the first response is handled; after an error it
        // stays up and shows the main reload button.
        loadingPanel.setVisibility(View.VISIBLE);

        mainProgressBar.setVisibility(View.VISIBLE);
        mainReloadWrapper.setVisibility(View.GONE);
        mainReloadButton.setOnClickListener(mainReload);

        newsfeedListView.setAdapter(feedAdapter);
        newsfeedListView.setDivider(null);

        feedAdapter = new NewsFeedAdapter(context,this);
        newsfeedListView.setAdapter(feedAdapter);
        newsfeedListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // restart is true, so lnid becomes null and page becomes 1 before the request is built.
        sendRequest(true);

        newsfeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a header view is attached it takes list position 0, so adapter indexes are
                // the list position minus one, and the header row itself opens nothing.
                if(header!=null){
                    // Rows whose title is the "==ad==" marker are ad rows and open nothing.
                    if (position > 0 && !feedAdapter.getLatestArtice(position-1).equalsIgnoreCase("==ad==")) {
                    openWeb(feedAdapter.getLink(position-1),feedAdapter.getNewsId(position-1),feedAdapter.getLatestArtice(position-1),feedAdapter.getSource(position-1),feedAdapter.getCommentsCount(position-1));
                    }
                }else {
                    if (!feedAdapter.getLatestArtice(position).equalsIgnoreCase("==ad==")) {
                        // In discussion lists, a "footer" row opens the all-discussions screen
                        // with the row's discussion content as its type. Article discussions open
                        // replies as "article" with an empty description and mine set to "0".
                        // Other rows open as "forum" with their content and mine flag.
                        if (discussions) {
                            if(clickble &&!feedAdapter.getId(position).equalsIgnoreCase("header") ) {
                                if (!feedAdapter.getId(position).equalsIgnoreCase("footer")) {
                                    if (feedAdapter.isArticleDiscussion(position)){
                                        openRepliesZone("article", feedAdapter.getId(position), feedAdapter.getDiscussionHead(position), "", "0");
                                    }else{
                                        openRepliesZone("forum", feedAdapter.getId(position), feedAdapter.getDiscussionHead(position), feedAdapter.getDiscussionContent(position), feedAdapter.isMine(position));
                                    }
                                } else {
                                    openDiscussions(feedAdapter.getDiscussionContent(position));
                                }
                            }
                        } else {
                            // In plain news lists without a header, adapter indexes match list
                            // positions directly.
                            openWeb(feedAdapter.getLink(position),feedAdapter.getNewsId(position),feedAdapter.getLatestArtice(position),feedAdapter.getSource(position),feedAdapter.getCommentsCount(position));
                        }
                    }
                }

            }
        });

        newsfeedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int totalVisible,
                                 int totalItems) {

                // Pull-to-refresh is enabled only while the first row is visible, so scrolling up
                // in the middle of the list does not trigger a refresh.
                if(swipeView!=null) {
                    if (firstVisible == 0)
                        swipeView.setEnabled(true);
                    else
                        swipeView.setEnabled(false);
                }

                // "trend" feeds never page.
                if(!type.equalsIgnoreCase("trend")) {

                    if (has_more) {
                        // For example, with firstVisible 15 and totalVisible 6, lastInScreen is
                        // 21. onScroll fires often, and loadMore decides whether a request is
                        // actually due.
                        lastInScreen = firstVisible + totalVisible;
                                loadMore(false);

                    }
                }
            }

        });

    }


    /**
     * The footer retry button forces a page load even when the scroll threshold has not been
     * reached. Because a failed request left reloading true, the page number is not advanced
     * again.
     */
    private View.OnClickListener reload = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listProgressBar.setVisibility(View.VISIBLE);
            reload_wrapper.setVisibility(View.GONE);
            loadMore(true);
        }
    };

    /**
     * The main retry button resends without restart, so page and lnid keep their values. For a
     * failed first page, that means page 1 and null lnid.
     */
    private View.OnClickListener mainReload = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mainProgressBar.setVisibility(View.VISIBLE);
            mainReloadWrapper.setVisibility(View.GONE);
            sendRequest(false);
        }
    };

    /**
     * Integer division sets the threshold. For example, on page 1 lastInScreen must be at least
     * 20, and on page 2 at least 40, so a new page is asked for once the user nears roughly 20
     * rows per page loaded. lnid comes from the last adapter row's news id, or from its plain id
     * for discussion rows. Past max_pages the footer is removed and no request is sent.
     */
    private void loadMore(boolean force) {

        if ((lastInScreen/page)>19 || force) {
            if (!loadingMore) {
                if(!reloading) {
                    page++;
                }

                if(page<=max_pages) {
                    loadingMore = true;
                    lnid = feedAdapter.getNewsId(feedAdapter.getCount() - 1);
                    if (lnid == null) {
                        lnid = feedAdapter.getId(feedAdapter.getCount() - 1);
                    }
                    sendRequest(false);
                }else{
                    newsfeedListView.removeFooterView(footer);
                }
            }
        }
    }



    /**
     * "trend" feeds ask for a single ad. Other feeds ask for the stored FB_ADS_COUNT, which must
     * parse as an integer. Loading starts only if the stored ADS_STATUS, saved by an earlier
     * response, is "show". Otherwise fb_ready stays false, and every response waits the full two
     * seconds.
     */
    private void showNativeAdFromManager() {

        if(type.equalsIgnoreCase("trend")){
            manager = new NativeAdsManager(context.getApplicationContext(), settingsModel.getSettingsValue(settingsModel.FB_NATIVE), 1);
        }else{
            manager = new NativeAdsManager(context.getApplicationContext(), settingsModel.getSettingsValue(settingsModel.FB_NATIVE), Integer.parseInt(settingsModel.getSettingsValue(settingsModel.FB_ADS_COUNT)));
        }

        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.i("FB_ADS", "LOADED");
                // Copies each unique ad into nativeAds in order, starting at slot 0.
                for (int adIndex = 0; adIndex < manager.getUniqueNativeAdCount(); adIndex++) {
                    nativeAds[adIndex] = manager.nextNativeAd();
                }
                fb_ready = true;
                fb_error = false;
            }

            @Override
            public void onAdError(AdError adError) {
                Log.i("FB_ADS", "ERROR");
                // An error also counts as ready, so a waiting response stops waiting. fb_error
                // keeps ad rows on the "google" fallback.
                fb_ready = true;
                fb_error = true;
            }
        });

        if(settingsModel.getSettingsValue(settingsModel.ADS_STATUS).equalsIgnoreCase("show")) {
            Log.i("FB_ADS", "lOADING");
            Log.i("FB_AD_unit", settingsModel.getSettingsValue(settingsModel.FB_NATIVE));
            manager.loadAds();
        }else {
            Log.i("FB_ADS", "ADS OFF");
        }
    }


    /**
     * Clears has_more, resets paging when restart is true, builds the type-specific payload, wraps
     * it with authentication.getRequest, encrypts it with commonHelpers, and posts it to the URL
     * stored in settings. The response or error arrives later through the Volley listeners.
     */
    public void sendRequest(Boolean restart){

        has_more = false;

        if(restart){
            lnid=null;
            page = 1;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            // On a first page lnid is null; afterwards it is the id of the last row already shown.
            data.put("lnid", lnid);

            // With a header, every request is sent as "news" and key is not added. Without one,
            // key and the fields for the current type are added.
            if(header==null) {

                data.put("key", key);

                if(type.equalsIgnoreCase("comment")||type.equalsIgnoreCase("replies")||type.equalsIgnoreCase("comments")||
                        type.equalsIgnoreCase("reply")||type.equalsIgnoreCase("post_forum")) {

                    // The "type" field in data was filled before this rewrite, while getRequest
                    // receives the rewritten value. The rewrite stays in the field, so later
                    // requests start from "comments". A first-page "comment" sends ref and desc,
                    // and later pages send only ref.
                    if(type.equalsIgnoreCase("comment")&&lnid!=null){
                        type = "comments";
                    }

                    if(type.equalsIgnoreCase("comment")){
                        data.put("ref",ref);
                        data.put("desc",desc);
                    }


                    if(type.equalsIgnoreCase("comments")){
                        data.put("ref",ref);
                    }

                    if(type.equalsIgnoreCase("reply")){
                        data.put("ref",ref);
                        data.put("desc",desc);
                    }

                    // Trace for type "reply" with lnid "42": the block above adds ref and desc,
                    // this one renames the type to "replies", and the next block adds post_type
                    // "reply", so later pages carry ref, desc and post_type.
                    if(type.equalsIgnoreCase("reply")&&lnid!=null){
                        type = "replies";
                        data.put("ref",ref);
                        data.put("desc",desc);
                    }

                    if(type.equalsIgnoreCase("replies")){
                        data.put("ref",ref);
                        data.put("post_type", "reply");
                    }

                    // Only a first "post_forum" request sends the title and description, plus ref
                    // and edit "1" after editForum.
                    if(type.equalsIgnoreCase("post_forum")){
                        data.put("title", forum_title);
                        data.put("desc", forum_desc);

                        if(edit) {
                            data.put("ref",ref);
                            data.put("edit", "1");
                        }
                    }

                    // The "forums" block below runs only in the same call as this rewrite, because
                    // the outer check does not admit "forums" on later requests.
                    if(type.equalsIgnoreCase("post_forum")&&lnid!=null){
                        type = "forums";
                    }

                    if(type.equalsIgnoreCase("forums")){
                        data.put("ref",ref);
                        data.put("post_type", "reply");
                    }
                }
                request_data = authentication.getRequest(type,data);
            }else {
                request_data = authentication.getRequest("news",data);
            }

            // The encrypted object is what gets posted; both forms are logged.
            JSONObject en_request = commonHelpers.getEncrypteRequest(request_data);

            Log.i("En_Request",en_request.toString());
            Log.i("Request",request_data.toString());

            // The queue is shared. Tagging the request with this viewer lets processResponse
            // cancel only this viewer's pending requests.
            volleySingleton = VolleySingleton.getvInstance();
            requestQueue = volleySingleton.getmRequestQueue();

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, settingsModel.getSettingsValue(settingsModel.URL), en_request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {

                    // When ads are enabled but not yet settled, processing waits two seconds once
                    // and then runs whether or not the ads arrived. Volley delivers responses on
                    // the main thread, so the Handler posts back to it.
                    if (has_ads_view) {
                        if (!fb_ready) {
                            Log.i("FB_ADS", "waiting for fb");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(fb_ready)
                                    Log.i("FB_ADS", "RESPONDED");
                                    else
                                        Log.i("FB_ADS", "FAILED... MOVING ON");
                                    processResponse(response);
                                }
                            }, 2000);
                        } else {
                            Log.i("FB_ADS", "FB WAS FAST");
                            processResponse(response);
                        }
                    } else {
                        processResponse(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // reloading stops the next loadMore from advancing the page again, and
                    // clearing loadingMore allows the retry. A failed first page shows the main
                    // reload button, and a failed later page shows the footer retry.
                    reloading = true;
                    loadingMore = false;

                    if(page==1) {
                        loadingPanel.setVisibility(View.VISIBLE);
                        mainReloadWrapper.setVisibility(View.VISIBLE);
                        mainProgressBar.setVisibility(View.GONE);
                    }else{
                        listProgressBar.setVisibility(View.GONE);
                        reload_wrapper.setVisibility(View.VISIBLE);
                    }

                    Toast.makeText(context,"Connection Error",Toast.LENGTH_LONG).show();
                }
            });


            // A 30-second timeout with zero retries, so a POST that times out is not sent a second
            // time.
            int socketTimeout = 30000;//30 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            request.setTag(this);
            requestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The type argument here is the row's discussion content, passed on as the "type" extra.
     */
    private void openDiscussions(String type){
        Intent i = new Intent(context,AllDiscussionsActivity.class);
        i.putExtra("view","yes");
        i.putExtra("type",type);
        context.startActivity(i);
    }


    /**
     * The "isMine" extra is added only when mine is "1", so in every other case it is absent.
     */
    private void openRepliesZone(String type, String ref, String Title, String description, String mine) {
        Intent i = new Intent(context, DiscussionRepliesFeedActivity.class);
        i.putExtra("ref", ref);
        i.putExtra("title", Title);
        i.putExtra("desc", description);
        if(mine.equalsIgnoreCase("1")){
            i.putExtra("isMine", mine);
        }
        i.putExtra("type", type);
        i.putExtra("view","view");
        context.startActivity(i);
    }

    /**
     * Each call asks canShowAd, which also advances its alternation counter.
     */
    private void openWeb(String link,String news_id,String title, String source,int comments){
        Intent i  = new Intent(context, WebViewActivity.class);
        i.putExtra("link",link);
        i.putExtra("news_id",news_id);
        i.putExtra("title",title);
        i.putExtra("source",source);
        i.putExtra("comments",comments);
        i.putExtra("show_ad",canShowAd());
        context.startActivity(i);
    }

    /**
     * Hides the panel, resets everything if a refresh is pending, clears the loading flags, then
     * parses. A first page replaces the rows and adds the header. A later page appends. The footer
     * is then added or removed according to has_more.
     */
    private void processResponse(JSONObject response){
        loadingPanel.setVisibility(View.GONE);
        if(swipeView!=null) {
            // A pending pull-to-refresh means this response replaces everything. The items, header
            // and footer are cleared and this viewer's queued requests are cancelled, so older
            // page responses cannot be appended after the reset.
            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
                feedAdapter.clearItems();
                if(header!=null)
                newsfeedListView.removeHeaderView(header);
                newsfeedListView.removeFooterView(footer);

                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return request.getTag() == NewsViewer.this;
                    }
                });

            }
        }

        // Clearing both flags before parsing lets a later scroll request the next page; parsing
        // then sets has_more.
        loadingMore = false;
        reloading = false;

        feedList = saveJSONResponse(commonHelpers.getDencrypteResponse(response));

        if(page==1) {
            if(header!=null)
            newsfeedListView.addHeaderView(header);
            feedAdapter.setNewsFeed(feedList);
            if(!type.equalsIgnoreCase("trend")) {
                if (has_more) {
                    // The footer is added as not selectable, so taps on it do not reach the item
                    // click listener.
                    newsfeedListView.addFooterView(footer, null, false);
                } else {
                    newsfeedListView.removeFooterView(footer);
                }
            }
        }else{
            // The footer is removed first and then added again only when more pages exist.
            newsfeedListView.removeFooterView(footer);
            feedAdapter.updateNewsFeed(feedList);
            if(has_more){
                newsfeedListView.addFooterView(footer,null,false);
            }else{
                newsfeedListView.removeFooterView(footer);
            }
        }
    }

    /**
     * While ads are on, this returns true on every other call: with add_count 0 it returns true,
     * with 1 false, with 2 true. While ads are off the counter does not move and the result is
     * false.
     */
    private boolean canShowAd(){
        boolean show_ad = false;
        if(ads_status) {
            if(add_count%2==0){
                show_ad = true;
            }
            add_count++;
        }
        return show_ad;
    }

    /**
     * Handles trending tags, stores the ad settings that later loads read, picks one item array,
     * builds rows for that response kind, and sets has_more. On a JSONException it returns the
     * rows built so far and shows a toast.
     */
    private ArrayList<SingleFeed> saveJSONResponse(JSONObject response) {

        ArrayList<SingleFeed> feeds = new ArrayList<SingleFeed>();

        try {

            if (header!=null&&response.has("trending")){
                putTrendingTags(response.getJSONArray("trending"));
            }

            /**
             *
             * ADS FUNCTIONS
             * SHOW OR HIDE ADS
             *
             * **/

            if(response.has("ads")) {
                // FB_ADS_COUNT is stored on every response. A "show" response must include all
                // three placements under ads_list. If any is missing, parsing stops here with no
                // rows.
                JSONObject ads = response.getJSONObject("ads");

                settingsModel.updateSettings(settingsModel.FB_ADS_COUNT,ads.getString(settingsModel.FB_ADS_COUNT));

                if (ads.getString("status").equalsIgnoreCase("show")) {

                    ads_status = true;
                    settingsModel.updateSettings(settingsModel.ADS_STATUS,"show");


                    JSONObject ads_units = ads.getJSONObject("ads_list");

                    native_ad_unit = ads_units.getJSONObject(settingsModel.GOOGLE_NATIVE).getString("placement");
                    full_ad_unit = ads_units.getJSONObject(settingsModel.GOOGLE_FULL).getString("placement");
                    native_fb = ads_units.getJSONObject(settingsModel.FB_NATIVE).getString("placement");

                    settingsModel.updateSettings(settingsModel.GOOGLE_NATIVE,native_ad_unit);
                    settingsModel.updateSettings(settingsModel.GOOGLE_FULL,full_ad_unit);
                    settingsModel.updateSettings(settingsModel.FB_NATIVE,native_fb);

                } else {
                    settingsModel.updateSettings(settingsModel.ADS_STATUS,"hide");
                    ads_status = false;
                }

            } else {
                settingsModel.updateSettings(settingsModel.ADS_STATUS,"hide");
                ads_status = false;
            }
            // The adapter is given the ad status on every response, including "hide".
            feedAdapter.setAdsStatus(ads_status);

            if (response.has("news") ||response.has("discussions") || response.has("article_discs")|| response.has("forums") ||response.has("comments") || response.has("replies")) {

                // Only the first matching key is read, in the order news, forums, replies,
                // comments, discussions. A response that has only "article_discs" leaves
                // itemsarray empty, so no rows are added.
                JSONArray itemsarray = new JSONArray();
                if (response.has("news")) {
                    itemsarray = response.getJSONArray("news");
                }else if(response.has("forums")) {
                    itemsarray = response.getJSONArray("forums");
                }else if(response.has("replies")){
                    itemsarray = response.getJSONArray("replies");
                }else if(response.has("comments")){
                    itemsarray = response.getJSONArray("comments");
                }else if(response.has("discussions")){
                    itemsarray = response.getJSONArray("discussions");
                }

                for (int i = 0; i < itemsarray.length(); i++) {
                    JSONObject currentItem = itemsarray.getJSONObject(i);

                    if(response.has("news")){
                        String time = currentItem.getString("fetch_time");
                        String title = currentItem.getString("header");
                        String img = currentItem.getString("img");
                        String source = currentItem.getString("source_name");
                        String link = currentItem.getString("link");
                        String tag = currentItem.getString("tag");
                        String newsId = currentItem.getString("newsId");
                        int comments = currentItem.getInt("comments");

                        // The news items at index 0, 10, 20 and so on that have a non-empty image
                        // use the constructor with the extra true flag.
                        if (i%10==0&&!img.isEmpty()) {
                            feeds.add(new SingleFeed(tag,time, title, img, source,link,newsId,comments,true));
                        } else {
                            feeds.add(new SingleFeed(tag,time, title, img ,source,link,newsId,comments));
                        }

                        // Ad rows follow the items at index 1 and 11. For example, 20 news items
                        // produce 22 rows. The first slot uses the next loaded native ad while one
                        // is left, and otherwise a "google" row with native_ad_unit.
                        if(settingsModel.getSettingsValue(settingsModel.ADS_STATUS).equalsIgnoreCase("show")){
                            if(i==1){
                                if(!fb_error) {
                                    if (fbAdIndex < manager.getUniqueNativeAdCount()) {
                                        if(nativeAds[fbAdIndex]!=null) {
                                            feeds.add(new SingleFeed("fb", null, "", fbAdIndex));
                                            fbAdIndex++;
                                        }else{
                                            feeds.add(new SingleFeed("google", null, native_ad_unit, defaultAdIndex));
                                        }
                                    } else {
                                        feeds.add(new SingleFeed("google", null, native_ad_unit, defaultAdIndex));
                                    }
                                }else{
                                    feeds.add(new SingleFeed("google", null, native_ad_unit, defaultAdIndex));
                                }
                            }
                            if(i==11){
                                feeds.add(new SingleFeed("google", null, native_ad_unit, defaultAdIndex));
                            }
                        }else{
                            Log.i("TEST", "Ads off");
                        }

                    }else if(response.has("comments")){

                        // Comment rows are not clickable. The user initial is the first character
                        // of user_name, upper-cased.
                        discussions = true;
                        clickble = false;

                        String disc_text = currentItem.getString("disc_text");
                        String disc_username = currentItem.getString("user_name");
                        String disc_disc = currentItem.getString("disc_disc");
                        String disc_id = currentItem.getString("disc_id");
                        String isMine = currentItem.getString("isMine");
                        String disc_user_initial = disc_username.substring(0,1).toUpperCase();
                        boolean mine = isMine.equalsIgnoreCase("1");

                        feeds.add(new SingleFeed(disc_text,disc_user_initial,disc_username,disc_disc,disc_id,mine,true));

                    }else if(response.has("replies")){

                        discussions = true;
                        clickble = false;
                        // A "main" item is the thread head, built with the nine-argument
                        // constructor. Every other item is built like a comment row.
                        if(currentItem.getString("type").equalsIgnoreCase("main")){

                            String disc_head = currentItem.getString("head");
                            String disc_intro = currentItem.getString("body");
                            String disc_username = currentItem.getString("user_name");
                            String disc_disc = currentItem.getString("disc");
                            String forum_id = currentItem.getString("id");
                            String isMine = currentItem.getString("isMine");
                            String disc_user_initial = disc_username.substring(0,1).toUpperCase();
                            boolean mine = isMine.equalsIgnoreCase("1");

                            feeds.add(new SingleFeed(true,disc_head,disc_intro,disc_user_initial,disc_username,disc_disc,forum_id,mine,true));

                        }else{

                            String disc_text = currentItem.getString("disc_text");
                            String disc_username = currentItem.getString("user_name");
                            String disc_disc = currentItem.getString("disc_disc");
                            String disc_id = currentItem.getString("disc_id");
                            String isMine = currentItem.getString("isMine");
                            String disc_user_initial = disc_username.substring(0,1).toUpperCase();
                            boolean mine = isMine.equalsIgnoreCase("1");
                            feeds.add(new SingleFeed(disc_text,disc_user_initial,disc_username,disc_disc,disc_id,mine,true));
                        }

                    }else if(response.has("discussions")){

                        discussions = true;
                        clickble = true;
                        // This local type is the item's kind; it shadows the request type field.
                        String type = currentItem.getString("type");
                        String disc_head = currentItem.getString("head");

                        // "header" and "footer" items become marker rows. The click listener
                        // compares row ids against these words, and a footer row carries its body
                        // as content.
                        if(type.equalsIgnoreCase("header")){
                            feeds.add(new SingleFeed("header", disc_head, "", "", "", "", false));

                        }else if(type.equalsIgnoreCase("footer")){
                            String items = currentItem.getString("body");
                            feeds.add(new SingleFeed("footer", disc_head, items, "", "", "", false));
                        }else{

                            String disc_intro = currentItem.getString("body");
                            String disc_username = currentItem.getString("user_name");
                            String disc_disc = currentItem.getString("disc");
                            String id = currentItem.getString("id");
                            String disc_user_initial = disc_username.substring(0,1).toUpperCase();

                            // Article discussion rows read source_name instead of isMine.
                            if (!type.equalsIgnoreCase("article_disc")){
                                String isMine = currentItem.getString("isMine");
                                boolean mine = isMine.equalsIgnoreCase("1");
                                feeds.add(new SingleFeed(id,disc_head, disc_intro,disc_user_initial,disc_username,disc_disc,mine));
                            }else{
                                String source_name = currentItem.getString("source_name");
                                feeds.add(new SingleFeed(true, disc_head, disc_intro, disc_user_initial, disc_username, disc_disc, source_name, id));
                            }
                        }
                    }else if(response.has("forums")){

                        discussions = true;
                        clickble = true;

                        String disc_head = currentItem.getString("head");
                        String disc_intro = currentItem.getString("body");
                        String disc_username = currentItem.getString("user_name");
                        String disc_disc = currentItem.getString("disc");
                        String forum_id = currentItem.getString("id");
                        String isMine = currentItem.getString("isMine");
                        boolean mine = isMine.equalsIgnoreCase("1");
                        String disc_user_initial = disc_username.substring(0,1).toUpperCase();

                        feeds.add(new SingleFeed(forum_id,disc_head, disc_intro,disc_user_initial,disc_username,disc_disc,mine));

                    }

                    // Read once per item, always from the same response field. An empty array
                    // leaves has_more false, as sendRequest set it.
                    if(response.has("more")) {
                        has_more = response.getString("more").equalsIgnoreCase("1");
                    }
                }

            }else{
                // A response without any item key ends paging.
                has_more = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error parsing data", Toast.LENGTH_LONG).show();
        }



        return feeds;
    }


    /**
     * Fills the header's ten tag slots with each tag's text and image, records the text in tagsMap
     * under the slot's wrapper id, and makes every slot open that tag's feed. Glide caches images
     * on disk, center-crops them, fades them in and falls back to no_image.
     */
    private void putTrendingTags(JSONArray tags){

        final int[] tagWrappers = {R.id.tag1W,R.id.tag2W,R.id.tag3W,R.id.tag4W,R.id.tag5W,R.id.tag6W,R.id.tag7W,R.id.tag8W,R.id.tag9W,R.id.tag10W};
        int[] tagTexts = {R.id.tag1T,R.id.tag2T,R.id.tag3T,R.id.tag4T,R.id.tag5T,R.id.tag6T,R.id.tag7T,R.id.tag8T,R.id.tag9T,R.id.tag10T};
        int[] tagImages = {R.id.tagI1,R.id.tagI2,R.id.tagI3,R.id.tagI4,R.id.tagI5,R.id.tagI6,R.id.tagI7,R.id.tagI8,R.id.tagI9,R.id.tagI10};

        animationObject = new ViewPropertyAnimation.Animator() {
            @Override
            public void animate(View view) {
                // Alpha is set to 0 first, so the image does not flash fully visible before the
                // fade starts.
                view.setAlpha(0f);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                fadeAnim.setDuration(500);
                fadeAnim.start();
            }
        };

        tagsMap = new JSONObject();

        // Exactly ten tag slots are always filled. If the array is short, getJSONObject throws
        // inside the try block and that slot is hidden.
        for (int i = 0; i < 10; i++){

            LinearLayout tagW =  (LinearLayout) header.findViewById(tagWrappers[i]);
            TextView tagT = (TextView) header.findViewById(tagTexts[i]);
            ImageView tagI = (ImageView) header.findViewById(tagImages[i]);

            tagW.setVisibility(View.VISIBLE);

            try {
                tagsMap.put(""+tagWrappers[i],tags.getJSONObject(i).getString("tag"));
                tagT.setText(tags.getJSONObject(i).getString("tag"));

                Glide.with(context).load(tags.getJSONObject(i).getString("image"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .animate(animationObject)
                        .error(R.drawable.no_image)
                        .into(tagI);
            }catch (Exception e){
                tagW.setVisibility(View.GONE);
            }

            // The listener is attached even to hidden slots; a hidden slot cannot be tapped.
            tagW.setOnClickListener(getTopicNews);

        }

    }

    /**
     * Opens a feed for the clicked tag with view "tags", looking the tag up by the clicked
     * wrapper's id. The click event is logged whether or not the lookup succeeds.
     */
    private View.OnClickListener getTopicNews = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                try {
                    Intent i = new Intent(context, NewsFeedActivity.class);
                    i.putExtra("header",tagsMap.getString(""+id));
                    i.putExtra("view","tags");
                    context.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent("TrendingTagClick");
        }
    };

    /**
     * Holds the four ad subviews looked up in the fb_big_ad layout.
     */
    private static class FBAdHolder {
        TextView nativeAdTitle;
        MediaView nativeAdMedia;
        TextView nativeAdBody;
        Button nativeAdCallToAction;
    }

    /**
     * Returns a row view for native ad slot adIndex. It inflates fb_big_ad when the given view has
     * no tag, binds the ad's title, body, call to action and media, adds an AdChoices view, and
     * registers the clickable parts.
     */
    public View setNativeAdInstance(View view, LayoutInflater inflater, int adIndex){

        FBAdHolder fb_holder ;

        if(view==null||view.getTag()==null) {
            view = inflater.inflate(R.layout.fb_big_ad, null);
            fb_holder = new FBAdHolder();

            fb_holder.nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);

            fb_holder.nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);

            fb_holder.nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);

            fb_holder.nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
        } else{
            fb_holder = (FBAdHolder) view.getTag();
        }


        // adIndex indexes the fixed array of 10 ad slots. The ad count asked of NativeAdsManager
        // should not be more than that, or onAdsLoaded writes past the end of the array.
        nativeAd = nativeAds[adIndex];

        // Setting the Text.
        if(nativeAd!=null) nativeAd.unregisterView();
            fb_holder.nativeAdTitle.setText(nativeAd.getAdTitle());
            // The body shown is the ad body, a bullet, then the ad's social context.
            fb_holder.nativeAdBody.setText(nativeAd.getAdBody()+" \u2022 "+nativeAd.getAdSocialContext());
            fb_holder.nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

            fb_holder.nativeAdMedia.setNativeAd(nativeAd);

            LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            // A new AdChoices view is added to the container on every bind.
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);


            // Register the title, call to action, media and body to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(fb_holder.nativeAdTitle);
            clickableViews.add(fb_holder.nativeAdCallToAction);
            clickableViews.add(fb_holder.nativeAdMedia);
            clickableViews.add(fb_holder.nativeAdBody);

        // Any earlier registration of this ad was dropped by unregisterView above, so the ad is
        // registered against this view only.
        nativeAd.registerViewForInteraction(view, clickableViews);

        return view;
    }
}
