/*
 * Shows a list of topics fetched from a server and opens a news feed for the one tapped.
 * onCreateView wires the views and adapter, then calls sendRequest. sendRequest wraps an empty
 * "tags" request through Authentication, encrypts it with CommonHelpers and posts it through the
 * shared Volley queue to the URL held in SettingsModel. On success the reply is decrypted, parsed
 * by saveJSONResponse into SingleTopic items and handed to the adapter. On failure a reload panel
 * appears whose button calls sendRequest again.
 */
package com.apps.stonek.zinazosomwa;

import android.app.Fragment;
import android.app.ProgressDialog;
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
import com.apps.stonek.zinazosomwa.fragmentadapters.SingleTopic;
import com.apps.stonek.zinazosomwa.fragmentadapters.TopicsAdapter;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topics extends Fragment{

    private Context c;
    private ListView topics;
    private ProgressDialog pDialog;
    JSONObject jsonObject;
    VolleySingleton volleySingleton;
    RequestQueue requestQueue;
    Button mainReloadButton;
    LinearLayout mainReloadWrapper;
    RelativeLayout loadingPanel;
    ProgressBar mainProgressBar;
    Authentication auth;
    SettingsModel sm;

    private ArrayList<SingleTopic> topicsList = new ArrayList<>();
    private TopicsAdapter topicsAdapter;
    int lastFirstVisibleItem;

    /**
     * Retry path from the error panel: it swaps the reload panel back for the progress bar before
     * resending, so the user sees that a request is in flight again.
     */
    public View.OnClickListener mainReload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mainProgressBar.setVisibility(View.VISIBLE);
            mainReloadWrapper.setVisibility(View.GONE);
            sendRequest();
        }
    };
    public View.OnClickListener addTopicActivity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(c, AddTopicActivity.class);
            startActivity(i);
        }
    };

    /**
     * Builds and queues one request for the topic list; the result arrives later on the Volley
     * callbacks, not as a return value. The request body is an empty object, named "tags" by
     * Authentication and then encrypted before sending.
     */
    public void sendRequest(){
        JSONObject data = new JSONObject();
        try {
            JSONObject request_data = auth.getRequest("tags",data);
            CommonHelpers ch = new CommonHelpers();
            JSONObject enc_request = ch.getEncrypteRequest(request_data);

            Log.i("En_Request", enc_request.toString());
            Log.i("Request", request_data.toString());

            // The success path hides the loading panel and replaces the adapter contents. The
            // error path leaves the list untouched and offers the reload button.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sm.getSettingsValue(sm.URL), enc_request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    loadingPanel.setVisibility(View.GONE);
                    CommonHelpers ch = new CommonHelpers();
                    topicsList =saveJSONResponse(ch.getDencrypteResponse(response));
                    topicsAdapter.setTopics(topicsList);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mainReloadWrapper.setVisibility(View.VISIBLE);
                    mainProgressBar.setVisibility(View.GONE);
                    Toast.makeText(c, "Connection Error", Toast.LENGTH_LONG).show();
                }
            });

            volleySingleton = VolleySingleton.getvInstance();
            requestQueue = volleySingleton.getmRequestQueue();
            // A 30000 ms timeout with 0 retries means a single attempt: a slow or dropped
            // connection goes straight to the error listener once the 30 second timeout passes.
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);

            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the decrypted reply into topics. Each element of the "tags" array maps fetch_time,
     * header, img, source_name, link and tag onto the SingleTopic constructor, which takes tag
     * first. A reply without "tags" yields an empty list and a toast.
     */
    public ArrayList<SingleTopic> saveJSONResponse(JSONObject response){
        ArrayList<SingleTopic> st = new ArrayList<>();
        try {
            if (response.has("tags")) {
                JSONArray tagsArray = response.getJSONArray("tags");
                for (int i = 0; i < tagsArray.length(); i++) {
                    JSONObject currentNews = tagsArray.getJSONObject(i);

                    String time =currentNews.getString("fetch_time");
                    String title=currentNews.getString("header");
                    String img=currentNews.getString("img");
                    String source=currentNews.getString("source_name");
                    String link=currentNews.getString("link");
                    String tag=currentNews.getString("tag");

                    st.add(new SingleTopic(tag,time,title,img,source,link));
                }
            }else{
                Toast.makeText(c, "Response has no tags", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(c, "Error parsing json", Toast.LENGTH_LONG).show();
        }
        return st;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c = getActivity();
        Bundle bundle = this.getArguments();
        // The title comes from the "title" argument. Without arguments the splash screen is
        // started with FLAG_ACTIVITY_CLEAR_TOP, yet this method still goes on to build the view
        // and send the request.
        if(bundle!=null){
            getActivity().setTitle(bundle.getString("title"));
        }else{
            Intent intent = new Intent(c, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        auth = new Authentication(c);
        sm = new SettingsModel(c);

        View rootView = inflater.inflate(R.layout.fragment_sites, container, false);
        topics =(ListView) rootView.findViewById(R.id.sitesLV);

        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.VISIBLE);

        topicsAdapter = new TopicsAdapter(c);
        topics.setAdapter(topicsAdapter);

        mainReloadButton = (Button) rootView.findViewById(R.id.mainReload);
        mainReloadWrapper = (LinearLayout)rootView.findViewById(R.id.reloadWrapperMain);
        mainProgressBar = (ProgressBar) rootView.findViewById(R.id.mainProgressBar);
        // Start in the loading state: the progress bar is visible and the reload panel stays
        // hidden until a request fails.
        mainProgressBar.setVisibility(View.VISIBLE);
        mainReloadWrapper.setVisibility(View.GONE);
        mainReloadButton.setOnClickListener(mainReload);

        topics.setDivider(null);
        topics.setSelector(new ColorDrawable(Color.TRANSPARENT));
        topics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag at the tapped position is passed to NewsFeedActivity as "header", with
                // "view" set to "topic".
                String tag = topicsAdapter.getTag(position);
                Intent i =  new Intent(c,NewsFeedActivity.class);
                i.putExtra("header",tag);
                i.putExtra("view","topic");
                startActivity(i);

            }
        });


        CustomSwipeToRefresh swipeView = (CustomSwipeToRefresh) rootView.findViewById(R.id.swipe);
        // The layout includes a swipe container, but pull-to-refresh is switched off here;
        // reloading goes through the reload button.
        swipeView.setEnabled(false);


        // Sent last, after every view and the adapter are assigned, because both callbacks touch
        // those fields.
        sendRequest();
        return rootView;
    }
}
