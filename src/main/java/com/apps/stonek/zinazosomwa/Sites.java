/*
 * Fragment that lists the news sources returned by the server. onCreateView builds the list and
 * status views and calls sendRequest. sendRequest posts an encrypted "sources" request through the
 * shared Volley queue, and the response is decrypted, parsed by saveJSONResponse and given to
 * SitesAdapter. Tapping a row opens NewsFeedActivity for that source, and the reload button
 * repeats the request after a failure.
 */
package com.apps.stonek.zinazosomwa;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.fragmentadapters.SingleSite;
import com.apps.stonek.zinazosomwa.fragmentadapters.SitesAdapter;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sites extends Fragment {
    ListView sites;

    RequestQueue requestQueue;
    VolleySingleton volleySingleton;

    /**
     * Replaced as a whole by each successful response.
     */
    private ArrayList<SingleSite> sitesList = new ArrayList<>();

    RelativeLayout loadingPanel;
    Button mainReloadButton;
    LinearLayout mainReloadWrapper;
    ProgressBar mainProgressBar;

    SettingsModel sm;
    String url;
    SitesAdapter sitesAdapter;
    Authentication auth;

    Context c;
    int lastFirstVisibleItem;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c = getActivity();

        Bundle bundle = this.getArguments();
        // Fragment arguments supply the screen title. Without them, the fragment starts
        // SplashActivity with FLAG_ACTIVITY_CLEAR_TOP but still builds its view.
        if (bundle != null) {
            getActivity().setTitle(bundle.getString("title"));
        } else {
            Intent i = new Intent(c, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        auth = new Authentication(c);
        sm = new SettingsModel(c);

        rootView = inflater.inflate(R.layout.fragment_sites, container, false);

        sites = (ListView) rootView.findViewById(R.id.sitesLV);
        sitesAdapter = new SitesAdapter(c);


        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        // Starts in the loading state. The reload area only appears when a request fails.
        loadingPanel.setVisibility(View.VISIBLE);
        mainReloadButton = (Button) rootView.findViewById(R.id.mainReload);
        mainReloadWrapper = (LinearLayout) rootView.findViewById(R.id.reloadWrapperMain);
        mainProgressBar = (ProgressBar) rootView.findViewById(R.id.mainProgressBar);
        mainProgressBar.setVisibility(View.VISIBLE);
        mainReloadWrapper.setVisibility(View.GONE);

        mainReloadButton.setOnClickListener(mainReload);
        sites.setDivider(null);
        sites.setSelector(new ColorDrawable(Color.TRANSPARENT));
        sites.setAdapter(sitesAdapter);

        lastFirstVisibleItem = sites.getLastVisiblePosition();

        // The row position indexes the adapter's sites. The "vsource" view makes NewsFeedActivity
        // use source_id as its key and the site name as its title.
        sites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String site = sitesAdapter.getSiteName(i);
                String source_id = sitesAdapter.getSourceId(i);

                Intent feedIntent = new Intent(c, NewsFeedActivity.class);
                feedIntent.putExtra("header", site);
                feedIntent.putExtra("view", "vsource");
                feedIntent.putExtra("source_id", source_id);
                startActivity(feedIntent);
            }
        });
        final CustomSwipeToRefresh swipeView = (CustomSwipeToRefresh) rootView.findViewById(R.id.swipe);
        // Pull-to-refresh is disabled, so the reload button is the only way to fetch again.
        swipeView.setEnabled(false);

        sendRequest();
        return rootView;
    }

    public View.OnClickListener mainReload = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows the spinner and hides the reload button before retrying, matching the state on
            // first load.
            mainProgressBar.setVisibility(View.VISIBLE);
            mainReloadWrapper.setVisibility(View.GONE);
            sendRequest();
        }
    };

    public void sendRequest() {
        JSONObject data = new JSONObject();

        try {
            // The empty JSON object is the payload. Authentication wraps it with the "sources"
            // action, and CommonHelpers then encrypts the result.
            JSONObject request_data = auth.getRequest("sources", data);
            CommonHelpers ch = new CommonHelpers();
            JSONObject enc_request = ch.getEncrypteRequest(request_data);

            Log.i("En_Request", enc_request.toString());
            Log.i("Request", request_data.toString());

            // Posted to the URL stored in settings.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sm.getSettingsValue(sm.URL), enc_request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The loading panel is hidden before parsing, so a malformed response
                            // leaves an empty list rather than a spinner.
                            loadingPanel.setVisibility(View.GONE);
                            CommonHelpers ch = new CommonHelpers();
                            sitesList = saveJSONResponse(ch.getDencrypteResponse(response));
                            sitesAdapter.setSites(sitesList);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure, the spinner gives way to the reload button and a toast
                            // is shown.
                            mainReloadWrapper.setVisibility(View.VISIBLE);
                            mainProgressBar.setVisibility(View.GONE);
                            Toast.makeText(c, "Connection Error", Toast.LENGTH_LONG).show();
                        }
                    }

            );

            volleySingleton = VolleySingleton.getvInstance();
            requestQueue = volleySingleton.getmRequestQueue();

            // One 30-second attempt with a max retry count of 0, so a timeout goes straight to the
            // error listener.
            int socketTimeout = 30000;// 30 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);

            requestQueue.add(request);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Turns the decrypted response into SingleSite objects, one per element of "sources". Each
     * element must have fetch_time, header, img, source_name, icon_link and sourceId readable as
     * strings.
     */
    public ArrayList<SingleSite> saveJSONResponse(JSONObject response) {
        ArrayList<SingleSite> siteList = new ArrayList<>();
        try {
            if (response.has("sources")) {
                JSONArray sourcesArray = response.getJSONArray("sources");
                for (int i = 0; i < sourcesArray.length(); i++) {
                    JSONObject currentNews = sourcesArray.getJSONObject(i);
                    String time = currentNews.getString("fetch_time");
                    String title = currentNews.getString("header");
                    String img = currentNews.getString("img");
                    String sourceName = currentNews.getString("source_name");
                    String iconLink = currentNews.getString("icon_link");
                    String sourceId = currentNews.getString("sourceId");

                    SingleSite site = new SingleSite(time, title, img, sourceName, iconLink, sourceId);
                    siteList.add(site);
                }
            } else {
                // Without a "sources" key, an empty list is returned and a toast is shown.
                Toast.makeText(c, "Response has no tags", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A missing field stops the loop, so the list keeps only the entries before the bad
            // one. With three sources where the second lacks img, one site is returned.
            Toast.makeText(c, "Error parsing json", Toast.LENGTH_LONG).show();
        }
        return siteList;
    }
}
