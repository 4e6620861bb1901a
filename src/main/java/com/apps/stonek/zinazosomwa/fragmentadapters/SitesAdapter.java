/*
 * Backs a list of news sources. setSites swaps in a list of SingleSite rows, and getView builds a
 * site_item row for each position. Each row shows the title, elapsed time and headline, puts
 * random palette colors behind the icon and article image, then loads both images through Glide
 * with a shared fade-in. getSiteName and getSourceId let a click handler read a row's fields by
 * position.
 */
package com.apps.stonek.zinazosomwa.fragmentadapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.apps.stonek.zinazosomwa.R;
import com.apps.stonek.zinazosomwa.helpers.ColorPicker;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;

import java.util.ArrayList;

public class SitesAdapter extends BaseAdapter {
    Context context;
    ColorPicker cp;
    /**
     * Starts empty, so getCount returns 0 before setSites runs. Afterwards it is the caller's own
     * list object, because setSites assigns the reference.
     */
    ArrayList<SingleSite> sitesList;
    private VolleySingleton volleySingleton;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    ViewPropertyAnimation.Animator animationObject;
    public SitesAdapter(Context context) {
        this.context = context;
        sitesList = new ArrayList<>();
        volleySingleton = VolleySingleton.getvInstance();
        imageLoader = volleySingleton.getImageLoader();
        // One animator is shared by every Glide request here: the view is set fully transparent,
        // then fades to full opacity over 500 ms.
        animationObject = new ViewPropertyAnimation.Animator() {
            @Override
            public void animate(View view) {
                // here, we just use the entire view for the fade animation
                view.setAlpha(0f);

                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                fadeAnim.setDuration(500);
                fadeAnim.start();
            }
        };
    }

    /**
     * Replaces the list and tells the attached view to redraw, so getCount and getView read the
     * new rows from then on.
     */
    public void setSites(ArrayList<SingleSite> ss){
        sitesList = ss;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return sitesList.size();
    }

    @Override
    public Object getItem(int position) {
        return sitesList.get(position);
    }
    /**
     * Lookups by position for click handlers; a position outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public String getSiteName(int position){
        return sitesList.get(position).source;
    }
    public String getSourceId(int position){
        return sitesList.get(position).sourceId;
    }

    /**
     * The position doubles as the id, so an id names a different site once the list is replaced or
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed-in view is ignored, so nothing from
        // an earlier row carries over.
        View convertView = inflater.inflate(R.layout.site_item, parent, false);
        TextView stitle = (TextView) convertView.findViewById(R.id.siteTitle);
        TextView el_t = (TextView) convertView.findViewById(R.id.elTime);
        TextView l_art = (TextView) convertView.findViewById(R.id.lat_art);
        stitle.setText(sitesList.get(position).source);
        el_t.setText(sitesList.get(position).el_time);
        l_art.setText(sitesList.get(position).latest_artice);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.siteIconView);
        ImageView articleImg = (ImageView) convertView.findViewById(R.id.articleImg);
        // The colors are random, so a row's backgrounds can differ each time it is drawn; they
        // show behind the images until Glide fills them.
        cp = new ColorPicker();
        iconView.setBackgroundColor(Color.parseColor(cp.getRandomColor()));
        articleImg.setBackgroundColor(Color.parseColor(cp.getRandomColor()));
        String imgUrl = sitesList.get(position).imgUrl;
        String iconUrl= sitesList.get(position).iconLink;
        // imgUrl and iconLink must be non-null because isEmpty is called on them. An empty URL
        // loads the no_image drawable directly, while a non-empty one shows no_image only if the
        // load fails.
        if(!imgUrl.isEmpty()){

            Glide.with(this.context)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .animate(animationObject)
                    .into(articleImg);
        }else{
            Glide.with(this.context)
                    .load(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(animationObject)
                    .into(articleImg);

        }

        // Same choice as for the article image, applied to the site icon.
        if(!iconUrl.isEmpty()){
            Glide.with(this.context)
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .animate(animationObject)
                    .into(iconView);
        }else{
            Glide.with(this.context)
                    .load(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(animationObject)
                    .into(iconView);
        }
        return convertView;
    }
}
