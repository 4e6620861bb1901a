/*
 * A fragment that shows one news list. Its arguments choose the feed type and set the activity
 * title. It hands the list, loading panel, reload controls, header, footer and swipe layout to
 * NewsViewer, which fetches and fills the list. Pulling down to refresh asks the same NewsViewer
 * for a restarted request.
 */
package com.apps.stonek.zinazosomwa;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.helpers.Authentication;

public class NewsFeed extends Fragment
{

    RelativeLayout loadingPanel;
    CustomSwipeToRefresh swipeView;
    View rootView, header, footer;
    String type;
    private Context context;
    private ListView newsfeedListView;
    Button mainReloadButton;
    LinearLayout mainReloadWrapper;
    ProgressBar mainProgressBar;
    NewsViewer nv;
    SettingsModel sm;
    Authentication auth;

    /**
     * onCreateView overwrites this from the arguments when they are present, so this value is kept
     * only when the fragment has no arguments.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = this.getArguments();
        context = getActivity();

        // With no arguments, SplashActivity is started with CLEAR_TOP, but the view is still built
        // below using whatever type already holds.
        if(bundle != null)
        {
            type = bundle.getString("type");
            getActivity().setTitle(bundle.getString("title"));
        }else
        {
            Intent k = new Intent(context, SplashActivity.class);
            k.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(k);
        }

        auth = new Authentication(context);
        sm = new SettingsModel(context);
        // Reuses the sites layout; its sitesLV list shows the news items.
        rootView = inflater.inflate(R.layout.fragment_sites, container, false);


        mainReloadButton = (Button) rootView.findViewById(R.id.mainReload);
        mainReloadWrapper = (LinearLayout) rootView.findViewById(R.id.reloadWrapperMain);
        mainProgressBar = (ProgressBar) rootView.findViewById(R.id.mainProgressBar);


        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        newsfeedListView = (ListView) rootView.findViewById(R.id.sitesLV);

        // Header and footer are inflated with no parent, since NewsViewer receives them separately
        // from the list.
        footer = getActivity().getLayoutInflater().inflate(R.layout.bottom_loader, null);
        header = getActivity().getLayoutInflater().inflate(R.layout.trending_tags, null);

        swipeView = (CustomSwipeToRefresh) rootView.findViewById(R.id.swipe);

        nv = new NewsViewer(context, type, null, loadingPanel, swipeView, newsfeedListView,
                header, footer, mainReloadButton, mainReloadWrapper, mainProgressBar);


        // Ads are switched on before run is called.
        nv.setAdsView(true);
        nv.run();

        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // Keeps the spinner visible while NewsViewer's request is sent with restart set to
                // true.
                swipeView.setRefreshing(true);
                Boolean restart = true;
                nv.sendRequest(restart);
            }
        });



        return rootView;
    }

}
