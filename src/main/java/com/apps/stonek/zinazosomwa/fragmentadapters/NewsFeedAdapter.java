/*
 * Feeds a ListView with rows built from a list of SingleFeed items. The rows can be news articles
 * in a small or big layout, discussion posts and replies, forum heads, header and footer rows, or
 * Facebook and Google native ads. getView reads each item's flags and sends it to one show method,
 * which inflates or reuses a layout, fills it through a holder object and returns it. Row views
 * are kept in shared fields: sView for most layouts, bView for big articles, and fbView and gView
 * for ads. setAdsStatus has to be called before rows are drawn, and setNewsFeed, updateNewsFeed
 * and clearItems change the list and notify the ListView.
 */
package com.apps.stonek.zinazosomwa.fragmentadapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.apps.stonek.zinazosomwa.FBAdInterface;
import com.apps.stonek.zinazosomwa.R;
import com.apps.stonek.zinazosomwa.helpers.ColorPicker;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.ArrayList;

public class NewsFeedAdapter extends BaseAdapter {
    Context context;
    /**
     * Backing list. After setNewsFeed it is the caller's own list object, so changes made on
     * either side show up in the other.
     */
    private ArrayList<SingleFeed> feedList;
    private ListView newsfeedListView;
    /**
     * Returned by getFBNativeAd for every position.
     */
    NativeAd nativeAd;
    ViewGroup parent_viewgroup;
    /**
     * Row views kept across getView calls. sView is shared by the small-article, discussion,
     * forum, header and footer layouts, bView by big articles, fbView by Facebook ads and gView by
     * the latest Google ad.
     */
    View row,fbView,bView,sView,gView;
    private ImageLoader imageLoader;
    private VolleySingleton volleySingleton;
    FBAdInterface fbai;
    /**
     * Boxed flag that is unboxed in getView. If it is still null because setAdsStatus has not run,
     * the first row throws NullPointerException.
     */
    Boolean ads_status;
    LayoutInflater inf;
    /**
     * Fade-in animation shared by every Glide load below.
     */
    ViewPropertyAnimation.Animator animationObject;
    /**
     * Hold the most recent Google ad view and its video controller. Each showGoogleAd call
     * replaces both.
     */
    NativeExpressAdView mAdView;
    VideoController mVideoController;
    ColorPicker cp;
    /**
     * Starts with an empty list of its own. The context must supply the layout inflater service
     * that every show method uses.
     */
    public NewsFeedAdapter(Context context, FBAdInterface fbai){
        this.context = context;
        this.feedList = new ArrayList<SingleFeed>();
        volleySingleton = VolleySingleton.getvInstance();
        imageLoader = volleySingleton.getImageLoader();
        this.fbai = fbai;
        inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        animationObject = new ViewPropertyAnimation.Animator() {
            @Override
            public void animate(View view) {
                // Alpha goes to 0 at once, so the loaded image stays hidden until the 500 ms
                // animator raises it to 1.
                view.setAlpha(0f);

                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                fadeAnim.setDuration(500);
                fadeAnim.start();
            }
        };
    }

    /**
     * Must run before the ListView asks for rows. With false, getView draws ad items with the
     * article layouts instead of ad views.
     */
    public void setAdsStatus(Boolean ads_status){
        this.ads_status = ads_status;
    }

    /**
     * Keeps the given list by reference instead of copying it, then redraws.
     */
    public void setNewsFeed(ArrayList<SingleFeed> tl){
        feedList = tl;
        notifyDataSetChanged();
    }

    /**
     * Appends the items in order and notifies after each one, so adding three items triggers three
     * notifications. An empty list changes nothing and sends no notification.
     */
    public void updateNewsFeed(ArrayList<SingleFeed> tl){
        for(int i=0;i<tl.size();i++){
            feedList.add(tl.get(i));
            notifyDataSetChanged();
        }
    }

    /**
     * position is not read, so the same field comes back for any index.
     */
    public NativeAd getFBNativeAd(int position){
        return nativeAd;
    }

    /**
     * Clears the list in place, which also empties a list that was handed in through setNewsFeed.
     */
    public void clearItems(){
        feedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Each per-position getter reads one field of the item and throws IndexOutOfBoundsException
     * for a position outside 0 to getCount()-1.
     */
    public String getLink(int position){
        return feedList.get(position).link;
    }


    public String getNewsId(int position){
        return feedList.get(position).newsId;
    }

    public String getId(int position){
        return feedList.get(position).id;
    }

    public boolean isArticleDiscussion(int position){
        return feedList.get(position).art_disc;
    }
    public String getDiscussionHead(int position){
        return feedList.get(position).disc_head;
    }

    public String getDiscussionContent(int position){
        return feedList.get(position).disc_intro;
    }

    public String getSource(int position){
        return feedList.get(position).source;
    }

    /**
     * Encodes the boolean as a string: true gives "1" and false gives "0".
     */
    public String isMine(int position){
        return (feedList.get(position).isMine) ? "1" : "0";
    }


    public String getLatestArtice(int position){
        return feedList.get(position).latest_artice;
    }

    public int getCommentsCount(int position){
        return feedList.get(position).comments;
    }

    @Override
    public int getCount() {
        return feedList.size();
    }

    @Override
    public Object getItem(int i) {

        return feedList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted before it or the
        // list is cleared.
        return i;
    }

    // Picks the row layout from the item's type; ad rows are only shown when ads are enabled
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Branch order matters. Ad rows are detected by latest_artice equal to "==ad==". big_size
        // is checked before discussion, then header/footer ids, then art_disc. A big item with a
        // null imgUrl falls back to the small layout. When ads are off, an ad row only gets the
        // big/small article choice; every other row takes the full choice.
        parent_viewgroup = parent;
        // Example: an ad built with network "fb" and ads_status true passes the first test, fails
        // the not-ad test and reaches showFBAd. With ads_status false the same item drops to the
        // last branch; its constructor set big_size false, so it gets showSmallItem. A discussion
        // item with id "footer" reaches showFooter. The view argument is not used, because each
        // result comes from the show methods' own fields.
        return (ads_status || !feedList.get(position).latest_artice.equalsIgnoreCase("==ad==")) ?

                !feedList.get(position).latest_artice.equalsIgnoreCase("==ad==") ?
                        feedList.get(position).big_size ?

                                (feedList.get(position).big_size && feedList.get(position).imgUrl != null) ?
                                        showBigItem(position) : showSmallItem(position)

                                :
                                feedList.get(position).discussion ?

                                        feedList.get(position).id.equalsIgnoreCase("header") ? showHeader(position) :
                                                feedList.get(position).id.equalsIgnoreCase("footer") ? showFooter(position) :

                                                        feedList.get(position).art_disc ? showArticleDiscussion(position) :
                                                        showDiscussion(position)
                                                :
                                        feedList.get(position).discussion_replies ?
                                                feedList.get(position).main_reply ? showForum(position) : feedList.get(position).isMine ? showDiscussionReplyMine(position) : showDiscussionReplyOther(position)
                                                :
                                        showSmallItem(position)
                        :
                        feedList.get(position).topicName.equalsIgnoreCase("fb") ? showFBAd(position)
                        : showGoogleAd(feedList.get(position).native_ad_unit)
                :
                feedList.get(position).big_size ?

                        (feedList.get(position).big_size && feedList.get(position).imgUrl != null) ?
                                showBigItem(position) : showSmallItem(position)

                        :
                showSmallItem(position);
    }

    /**
     * Text views of a discussion or forum row, shared by showDiscussion and showForum.
     */
    static class DiscussionHolder{
        TextView disc_head;
        TextView disc_intro;
        TextView disc_user_initial;
        TextView disc_username;
        TextView disc_disc;
    }

    /**
     * Like DiscussionHolder, plus the article's source name.
     */
    static class ArticleDiscussionHolder{
        TextView disc_head;
        TextView source_name;
        TextView disc_intro;
        TextView disc_user_initial;
        TextView disc_username;
        TextView disc_disc;
    }

    /**
     * Header and footer holders each bind the view with id f_head from their own layout.
     */
    static class HeaderHolder{
        TextView head;
    }

    static class FooterHolder{
        TextView footer;
    }

    /**
     * Same fields as DiscussionHolderOther, kept as a separate type for the reply layout of the
     * current user.
     */
    static class DiscussionHolderMine{
        TextView disc_text;
        TextView disc_user_initial;
        TextView disc_username;
        TextView disc_disc;
    }

    static class DiscussionHolderOther{
        TextView disc_text;
        TextView disc_user_initial;
        TextView disc_username;
        TextView disc_disc;
    }

    /**
     * Small article row. source is bound to the view with id disc_user_initial.
     */
    static class NewsHolder{

        TextView head;
        TextView el_t;
        TextView topicName;
        TextView source;
        ImageView art_img;
        LinearLayout imageWrapper;
        TextView comments_count;
        RelativeLayout comments_wrapper;
    }

    /**
     * Big article row, with the image shown as a background.
     */
    static class BigNewsHolder{

        TextView el_t;
        TextView l_art;
        TextView topicName;
        TextView source;
        ImageView bgImg;
        TextView comments_count;
        RelativeLayout comments_wrapper;
    }

    /**
     * Builds a fresh NativeExpressAdView on every call and starts its load, so each Google ad row
     * makes its own ad request.
     */
    View showGoogleAd(String ad_unit) {
        gView = inf.inflate(R.layout.google_ad,null);
        RelativeLayout mAdViewContainer = (RelativeLayout) gView.findViewById(R.id.mAdViewContainer);
        mAdView = new NativeExpressAdView(context);
        mAdView.setAdUnitId(ad_unit);
        // The ad takes the container's full width and is 110 dp high.
        mAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 110));
        Log.i("Ads","unit_id: "+ad_unit);
        // The ad view is added in code, so the google_ad layout must provide a RelativeLayout with
        // id mAdViewContainer.
        mAdViewContainer.addView(mAdView);

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        mAdView.setVideoOptions(videoOptions);
        mVideoController = mAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mVideoController.hasVideoContent()) {

                }
            }
        });
        // Options and callbacks are attached before loadAd so they apply to this request. The load
        // runs asynchronously and fills the view when it returns.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return gView;
    }

    /**
     * The previous fbView and the item's adIndex are passed to the interface, which returns the
     * view to show.
     */
    View showFBAd(int position){
        // Storing the result in fbView means the next Facebook ad row hands this same view back to
        // fbai.
        fbView = fbai.setNativeAdInstance(fbView,inf,feedList.get(position).adIndex);
        return fbView;
    }

    /**
     * Reply row for the current user's own reply. showDiscussionReplyOther is the same but uses
     * the discus_feed_text layout.
     */
    View showDiscussionReplyMine(int position){
        DiscussionHolderMine holder;
        // The holder is reused only when sView already carries a tag. Otherwise a new layout is
        // inflated and the findViewById lookups run.
        if(sView != null && sView.getTag() != null){
            holder = (DiscussionHolderMine)sView.getTag();
        }else{
            // With a null parent the root's layout_ attributes are dropped, and the ListView gives
            // the row its own layout params when it attaches it.
            sView = inf.inflate(R.layout.discus_feed_text_me,null);
            holder = new DiscussionHolderMine();
            holder.disc_text = (TextView)sView.findViewById(R.id.disc_text);
            holder.disc_user_initial = (TextView)sView.findViewById(R.id.disc_user_initial);
            holder.disc_username = (TextView)sView.findViewById(R.id.disc_username);
            holder.disc_disc = (TextView)sView.findViewById(R.id.disc_disc);
        }
        holder.disc_text.setText(feedList.get(position).disc_text);
        holder.disc_user_initial.setText(feedList.get(position).disc_user_initial);
        holder.disc_username.setText(feedList.get(position).disc_username);
        holder.disc_disc.setText(feedList.get(position).disc_disc);

        // The cast needs the initial's background in the layout to be a GradientDrawable, or a
        // ClassCastException follows. Its fill color comes from ColorPicker given the initial.
        GradientDrawable bgShape = (GradientDrawable)holder.disc_user_initial.getBackground();
        ColorPicker cp = new ColorPicker();
        bgShape.setColor(cp.getColorFromLetter(feedList.get(position).disc_user_initial));

        return sView;
    }

    View showDiscussionReplyOther(int position){
        DiscussionHolderOther holder;
        if(sView != null && sView.getTag() != null){
            holder = (DiscussionHolderOther)sView.getTag();
        }else{
            sView = inf.inflate(R.layout.discus_feed_text,null);
            holder = new DiscussionHolderOther();
            holder.disc_text = (TextView)sView.findViewById(R.id.disc_text);
            holder.disc_user_initial = (TextView)sView.findViewById(R.id.disc_user_initial);
            holder.disc_username = (TextView)sView.findViewById(R.id.disc_username);
            holder.disc_disc = (TextView)sView.findViewById(R.id.disc_disc);
        }
        holder.disc_text.setText(feedList.get(position).disc_text);
        holder.disc_user_initial.setText(feedList.get(position).disc_user_initial);
        holder.disc_username.setText(feedList.get(position).disc_username);
        holder.disc_disc.setText(feedList.get(position).disc_disc);

        GradientDrawable bgShape = (GradientDrawable)holder.disc_user_initial.getBackground();
        ColorPicker cp = new ColorPicker();
        bgShape.setColor(cp.getColorFromLetter(feedList.get(position).disc_user_initial));

        return sView;
    }

    /**
     * Discussion topic row showing the head, the intro, and the poster's initial, name and
     * disc_disc text.
     */
    View showDiscussion(int position){
        DiscussionHolder holder;
        if(sView != null && sView.getTag() != null){
            holder = (DiscussionHolder)sView.getTag();
        }else{
            sView = inf.inflate(R.layout.discus_feed_element,null);
            holder = new DiscussionHolder();
            holder.disc_head = (TextView)sView.findViewById(R.id.disc_head);
            holder.disc_intro = (TextView)sView.findViewById(R.id.disc_intro);
            holder.disc_user_initial = (TextView)sView.findViewById(R.id.disc_user_initial);
            holder.disc_username = (TextView)sView.findViewById(R.id.disc_username);
            holder.disc_disc = (TextView)sView.findViewById(R.id.disc_disc);
        }
        holder.disc_head.setText(feedList.get(position).disc_head);
        holder.disc_intro.setText(feedList.get(position).disc_intro);
        holder.disc_user_initial.setText(feedList.get(position).disc_user_initial);
        holder.disc_username.setText(feedList.get(position).disc_username);
        holder.disc_disc.setText(feedList.get(position).disc_disc);

        GradientDrawable bgShape = (GradientDrawable)holder.disc_user_initial.getBackground();
        ColorPicker cp = new ColorPicker();
        bgShape.setColor(cp.getColorFromLetter(feedList.get(position).disc_user_initial));

        return sView;
    }

    /**
     * Main post of a forum thread. It uses the same holder as showDiscussion with the
     * discus_forum_element layout, and shows disc_text in the intro view.
     */
    View showForum(int position){
        DiscussionHolder holder;
        if(sView != null && sView.getTag() != null){
            holder = (DiscussionHolder)sView.getTag();
        }else{
            sView = inf.inflate(R.layout.discus_forum_element,null);
            holder = new DiscussionHolder();
            holder.disc_head = (TextView)sView.findViewById(R.id.disc_head);
            holder.disc_intro = (TextView)sView.findViewById(R.id.disc_intro);
            holder.disc_user_initial = (TextView)sView.findViewById(R.id.disc_user_initial);
            holder.disc_username = (TextView)sView.findViewById(R.id.disc_username);
            holder.disc_disc = (TextView)sView.findViewById(R.id.disc_disc);
        }
        holder.disc_head.setText(feedList.get(position).disc_head);
        holder.disc_intro.setText(feedList.get(position).disc_text);
        // addLinks runs after setText because it scans the text already in the view and turns web
        // URLs into link spans.
        Linkify.addLinks(holder.disc_intro, Linkify.WEB_URLS);
        // Without LinkMovementMethod the link spans would show, but tapping them would not open
        // them.
        holder.disc_intro.setMovementMethod(LinkMovementMethod.getInstance());
        holder.disc_user_initial.setText(feedList.get(position).disc_user_initial);
        holder.disc_username.setText(feedList.get(position).disc_username);
        holder.disc_disc.setText(feedList.get(position).disc_disc);

        GradientDrawable bgShape = (GradientDrawable)holder.disc_user_initial.getBackground();
        ColorPicker cp = new ColorPicker();
        bgShape.setColor(cp.getColorFromLetter(feedList.get(position).disc_user_initial));

        return sView;
    }


    /**
     * Header and footer rows both show disc_head, each in its own layout.
     */
    View showHeader(int position){
        HeaderHolder holder;
        if(sView != null && sView.getTag() != null){
            holder = (HeaderHolder)sView.getTag();
        }else{
            sView = inf.inflate(R.layout.feed_header,null);
            holder = new HeaderHolder();
            holder.head = (TextView)sView.findViewById(R.id.f_head);
        }
        holder.head.setText(feedList.get(position).disc_head);
        return sView;
    }

    View showFooter(int position){
        FooterHolder holder;
        if(sView != null && sView.getTag() != null){
            holder = (FooterHolder)sView.getTag();
        }else{
            sView = inf.inflate(R.layout.feed_footerr,null);
            holder = new FooterHolder();
            holder.footer = (TextView)sView.findViewById(R.id.f_head);
        }
        holder.footer.setText(feedList.get(position).disc_head);
        return sView;
    }

    /**
     * Discussion tied to an article: like showDiscussion, plus the source name, with the heading
     * in the view with id f_head.
     */
    View showArticleDiscussion(int position){
        ArticleDiscussionHolder holder;
        if(sView != null && sView.getTag() != null){
            holder = (ArticleDiscussionHolder)sView.getTag();
        }else{
            sView = inf.inflate(R.layout.discus_news_feed_element,null);
            holder = new ArticleDiscussionHolder();
            holder.disc_head = (TextView)sView.findViewById(R.id.f_head);
            holder.source_name = (TextView)sView.findViewById(R.id.source_name);
            holder.disc_intro = (TextView)sView.findViewById(R.id.disc_intro);
            holder.disc_user_initial = (TextView)sView.findViewById(R.id.disc_user_initial);
            holder.disc_username = (TextView)sView.findViewById(R.id.disc_username);
            holder.disc_disc = (TextView)sView.findViewById(R.id.disc_disc);
        }
        holder.disc_head.setText(feedList.get(position).disc_head);
        holder.source_name.setText(feedList.get(position).source_name);
        holder.disc_intro.setText(feedList.get(position).disc_intro);
        holder.disc_user_initial.setText(feedList.get(position).disc_user_initial);
        holder.disc_username.setText(feedList.get(position).disc_username);
        holder.disc_disc.setText(feedList.get(position).disc_disc);

        GradientDrawable bgShape = (GradientDrawable)holder.disc_user_initial.getBackground();
        ColorPicker cp = new ColorPicker();
        bgShape.setColor(cp.getColorFromLetter(feedList.get(position).disc_user_initial));

        return sView;
    }

    /**
     * Small article row. The headline comes from latest_artice.
     */
    View showSmallItem(int position){
        NewsHolder holder;
        if(sView != null && sView.getTag() != null){
            holder = (NewsHolder)sView.getTag();
        }else{
            sView = inf.inflate(R.layout.feed_element,null);
            holder = new NewsHolder();
            holder.topicName = (TextView)sView.findViewById(R.id.f_tag);
            holder.el_t = (TextView)sView.findViewById(R.id.f_time);
            holder.head = (TextView)sView.findViewById(R.id.f_head);
            holder.source = (TextView)sView.findViewById(R.id.disc_user_initial);
            holder.art_img = (ImageView) sView.findViewById(R.id.f_image);
            holder.imageWrapper = (LinearLayout) sView.findViewById(R.id.imageWrapper);
            holder.comments_wrapper = (RelativeLayout) sView.findViewById(R.id.comments_wrapper);
            holder.comments_count = (TextView) sView.findViewById(R.id.comments_count);
        }
        holder.topicName.setText(feedList.get(position).topicName);
        holder.el_t.setText(feedList.get(position).el_time);
        holder.head.setText(feedList.get(position).latest_artice);
        // A bullet separator follows the source name.
        holder.source.setText(feedList.get(position).source+" \u2022 ");

        // A count of 0 or less hides the comment badge with GONE, so it takes no space in the row.
        if(feedList.get(position).comments > 0){
            holder.comments_wrapper.setVisibility(View.VISIBLE);
            // The count is turned into a String first, because setText with a bare int would treat
            // it as a string resource id.
            holder.comments_count.setText(""+feedList.get(position).comments);
        }else{
            holder.comments_wrapper.setVisibility(View.GONE);
        }

        String imgUrl = feedList.get(position).imgUrl;
        // A null or empty URL falls back to the no_image drawable. A URL that fails to load also
        // ends on no_image through error().
        if(imgUrl != null && !imgUrl.isEmpty()){
            Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().error(R.drawable.no_image).animate(animationObject).into(holder.art_img);
        }else{
            // The placeholder also goes through Glide, so this into() replaces any earlier request
            // on the same ImageView.
            Glide.with(context).load(R.drawable.no_image).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(animationObject).into(holder.art_img);
        }

        return sView;
    }

    /**
     * Big article row with a background image. getView sends items here only when imgUrl is
     * non-null.
     */
    View showBigItem(int position){
        BigNewsHolder holder;
        if(bView != null && bView.getTag() != null){
            holder = (BigNewsHolder)bView.getTag();
        }else{
            bView = inf.inflate(R.layout.big_feed_item2,null);
            holder = new BigNewsHolder();
            holder.topicName = (TextView)bView.findViewById(R.id.topicName);
            holder.el_t = (TextView)bView.findViewById(R.id.elTime);
            holder.l_art = (TextView)bView.findViewById(R.id.lat_art);
            holder.source = (TextView)bView.findViewById(R.id.siteName);
            holder.bgImg = (ImageView) bView.findViewById(R.id.bgImg);
            holder.comments_wrapper = (RelativeLayout) bView.findViewById(R.id.comments_wrapper);
            holder.comments_count = (TextView) bView.findViewById(R.id.comments_count);
        }
        holder.topicName.setText(feedList.get(position).topicName);
        holder.el_t.setText(feedList.get(position).el_time);
        holder.l_art.setText(feedList.get(position).latest_artice);
        holder.source.setText(feedList.get(position).source+" \u2022 ");

        if(feedList.get(position).comments > 0){
            holder.comments_wrapper.setVisibility(View.VISIBLE);
            holder.comments_count.setText(""+feedList.get(position).comments);
        }else{
            holder.comments_wrapper.setVisibility(View.GONE);
        }

        String imgUrl1 = feedList.get(position).imgUrl;
        // An empty URL skips the load and leaves bgImg showing whatever it had before, since no
        // fallback image is set here.
        if(!imgUrl1.isEmpty()){
            Glide.with(context).load(imgUrl1).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(animationObject).into(holder.bgImg);
        }
        return bView;
    }


}
