/*
 * Backs a list of topics. setTopics swaps in a list of SingleTopic rows, and getView inflates a
 * topic_item row for each position. The row shows topic name, elapsed time, headline and source,
 * puts a random palette color behind the image, and loads the image through Glide with a fade-in.
 * getLink and getTag return a row's link and topic name by position for click handling.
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

public class TopicsAdapter extends BaseAdapter {
    Context context;
    ColorPicker cp;
    /**
     * Empty until setTopics runs, so the list shows no rows at first; afterwards it holds the
     * caller's list object, not a copy.
     */
    private ArrayList<SingleTopic> topicsList;
    private VolleySingleton volleySingleton;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    ViewPropertyAnimation.Animator animationObject;
    public TopicsAdapter(Context context) {
        this.context = context;
        topicsList = new ArrayList<>();
        volleySingleton = VolleySingleton.getvInstance();
        imageLoader = volleySingleton.getImageLoader();
        // Shared fade-in: each loaded image starts transparent and reaches full opacity over 500
        // ms.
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
     * Swaps the backing list and notifies the view so it redraws with the new rows.
     */
    public void setTopics(ArrayList<SingleTopic> tl){
        topicsList = tl;
        notifyDataSetChanged();

    }
    /**
     * A position outside 0 to getCount()-1 throws IndexOutOfBoundsException.
     */
    public String getLink(int position){
        return topicsList.get(position).link;
    }
    public String getTag(int position){
        return topicsList.get(position).topicName;
    }
    @Override
    public int getCount() {
        return topicsList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across setTopics calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh on every call; the recycled view argument is not reused.
        View convertView = inflater.inflate(R.layout.topic_item, parent, false);
        TextView topicName = (TextView) convertView.findViewById(R.id.topicName);
        TextView el_t = (TextView) convertView.findViewById(R.id.elTime);
        TextView l_art = (TextView) convertView.findViewById(R.id.lat_art);
        TextView source = (TextView) convertView.findViewById(R.id.siteName);
        ImageView imgV = (ImageView) convertView.findViewById(R.id.imageV);
        // The background is random per call, so the placeholder color can change whenever the row
        // is redrawn.
        cp = new ColorPicker();

        imgV.setBackgroundColor(Color.parseColor(cp.getRandomColor()));
        topicName.setText(topicsList.get(position).topicName);
        el_t.setText(topicsList.get(position).el_time);
        l_art.setText(topicsList.get(position).latest_artice);
        source.setText(topicsList.get(position).source);
        String imgUrl = topicsList.get(position).imgUrl;
        // imgUrl must be non-null. An empty string loads no_image straight away, and a failed load
        // of a real URL also ends on no_image.
        if(!imgUrl.isEmpty()){

            Glide.with(this.context)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .error(R.drawable.no_image)
                    .animate(animationObject)
                    .into(imgV);
        }else{
            Glide.with(this.context)
                    .load(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(animationObject)
                    .into(imgV);

        }
        return convertView;
    }
}
