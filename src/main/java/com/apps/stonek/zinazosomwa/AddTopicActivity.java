/*
 * Lets the user pick topics: it loads them from the server as encrypted JSON and, when the screen
 * closes, sends the changed picks to a background helper. onCreate builds one request payload and
 * calls sendRequest, which posts it through the shared Volley queue to the URL held in settings.
 * On success the reply is decrypted and flattened by saveJSONResponse into intro, header and topic
 * rows for AddTopicAdapter. On failure a reload button appears, and its listener resends the same
 * payload. The save button and the home arrow both finish the activity, and onDestroy then calls
 * save, so changed picks are submitted on every one of these exits.
 */
package com.apps.stonek.zinazosomwa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.apps.stonek.zinazosomwa.fragmentadapters.AddTopicAdapter;
import com.apps.stonek.zinazosomwa.fragmentadapters.SingleAddTopic;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;
import com.apps.stonek.zinazosomwa.services.ServiceHelpers;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTopicActivity extends AppCompatActivity {

    /**
     * Replaced as a whole by each successful response, not appended to, so a reload never
     * duplicates rows.
     */
    private ArrayList<SingleAddTopic> feedList = new ArrayList<>();
    private Toolbar toolbar;
    private ListView addTopicListView;
    private AddTopicAdapter feedAdapter;
    /**
     * Built once in onCreate and reused by every sendRequest call, so a reload sends the same
     * registration status again.
     */
    JSONObject data;
    RequestQueue requestQueue;
    VolleySingleton volleySingleton;
    Context c;
    RelativeLayout loadingPanel;
    SettingsModel sm;
    Authentication auth;
    Intent i;
    ProgressBar mainProgressBar;
    Button mainReloadButton;
    LinearLayout mainReloadWrapper;
    /**
     * Reverses what the error listener does: it hides the reload controls and shows the spinner
     * before retrying, so a second failure can show them again.
     */
    public View.OnClickListener mainReload = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            mainProgressBar.setVisibility(View.VISIBLE);
            mainReloadWrapper.setVisibility(View.GONE);
            sendRequest();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfeed_activity);
        setTitle("Mada");
        AppEventsLogger.activateApp(getApplication());
        AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
        logger.logEvent("topicEdit");
        i = getIntent();
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        auth = new Authentication(this);
        sm = new SettingsModel(this);
        c = this;
        // The newsfeed_activity layout is shared with the discussion screens; of the three
        // screens, only this one makes the save button visible.
        findViewById(R.id.save_topics).setVisibility(View.VISIBLE);

        feedAdapter = new AddTopicAdapter(c);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.VISIBLE);
        addTopicListView = (ListView) findViewById(R.id.sitesLV);
        feedAdapter = new AddTopicAdapter(c);
        addTopicListView.setAdapter(feedAdapter);
        addTopicListView.setDivider(null);

        addTopicListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
        mainReloadWrapper = (LinearLayout) findViewById(R.id.reloadWrapperMain);
        mainReloadButton = (Button) findViewById(R.id.mainReload);
        mainProgressBar.setVisibility(View.VISIBLE);
        mainReloadWrapper.setVisibility(View.GONE);
        mainReloadButton.setOnClickListener(mainReload);

        data = new JSONObject();
        // Only the presence of the new_reg extra matters, not its value. With it the payload is
        // {"reg_status":"new","udaku":...,"language":...}; without it, just {"reg_status":"old"}.
        // If getStringExtra returns null, org.json's put removes that key instead of storing a
        // null.
        if (i.hasExtra("new_reg")) {
            try {
                data.put("reg_status", "new");
                data.put("udaku", i.getStringExtra("udaku"));
                data.put("language", i.getStringExtra("language"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                data.put("reg_status", "old");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendRequest();
        View.OnClickListener save = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart();
            }
        };
        findViewById(R.id.save_topics).setOnClickListener(save);

    }

    /**
     * Finishing first lets onDestroy run save, so the user's picks are submitted while the app
     * reopens at SplashActivity.
     */
    public void restart(){
        finish();
        Intent i = new Intent(this,SplashActivity.class);
        startActivity(i);
    }
    /**
     * Row order is one intro row, then for each header a header row followed by that header's
     * topic rows. For example, two headers with 3 and 2 topics give 1 + 2 + 5 = 8 rows. A reply
     * without "alltopics" yields an empty list. A JSONException partway through is only logged,
     * and the rows built so far are returned.
     */
    public ArrayList<SingleAddTopic> saveJSONResponse(JSONObject response) {
        Log.i("response", String.valueOf(response.names()));
        ArrayList<SingleAddTopic> sat = new ArrayList<>();
        try {
            if (response.has("alltopics")) {
                // On a fresh registration the server returns the new user id and secret key, which
                // are stored before any rows are built. If "details" is missing, the exception
                // skips all rows, including the intro.
                if (response.has("new_reg")) {
                    JSONObject uData = response.getJSONObject("new_reg");
                    sm.saveSetting(auth.KEY_USERID, uData.getJSONObject("details").getString(auth.KEY_USERID));
                    sm.saveSetting(auth.KEY_SEC_KEY, uData.getJSONObject("details").getString(auth.KEY_SEC_KEY));
                }
                sat.add(new SingleAddTopic(null, "intro"));

                JSONArray headers = response.getJSONArray("alltopics");
                for (int i = 0; i < headers.length(); i++) {
                    JSONObject headerNameObj = headers.getJSONObject(i);
                    sat.add(new SingleAddTopic(headerNameObj.getString("header"), "header"));

                    JSONArray topics = headerNameObj.getJSONArray("topics");
                    for (int j = 0; j < topics.length(); j++) {
                        JSONObject topic = topics.getJSONObject(j);
                        sat.add(new SingleAddTopic(topic.getString("topicName"), topic.getString("counts"), topic.getString("topicId"), topic.getString("selected"), "topic"));
                    }
                }
            }
        } catch (JSONException e) {
            Log.i("JSONException",e.toString());
        }
        return sat;
    }

    public void sendRequest(){
        try {
            // Wraps the payload for the "topic_edit" action and then encrypts it. The server reply
            // is decrypted in onResponse before it is parsed.
            JSONObject request_data = auth.getRequest("topic_edit", data);
            CommonHelpers ch = new CommonHelpers();
            final JSONObject enc_request = ch.getEncrypteRequest(request_data);
            Log.i("En_Request",enc_request.toString());
            Log.i("Request",request_data.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sm.getSettingsValue(sm.URL), enc_request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The loading panel is hidden only on success. The error path leaves it
                    // visible so the reload controls stay on screen.
                    loadingPanel.setVisibility(View.GONE);
                    CommonHelpers ch = new CommonHelpers();
                    JSONObject dencrypteResponse = ch.getDencrypteResponse(response);
                    feedList = saveJSONResponse(dencrypteResponse);
                    feedAdapter.setAddTopicsList(feedList);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Swaps the spinner for the reload wrapper so the user can retry with
                    // mainReload.
                    loadingPanel.setVisibility(View.VISIBLE);
                    mainReloadWrapper.setVisibility(View.VISIBLE);
                    mainProgressBar.setVisibility(View.GONE);
                    Toast.makeText(c, "Connection Error", Toast.LENGTH_LONG).show();
                }
            });

            volleySingleton = VolleySingleton.getvInstance();
            requestQueue = volleySingleton.getmRequestQueue();
            // DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff
            // multiplier. Here that means one 40-second attempt with no retries, after which the
            // error listener runs.
            int socketTimeout = 40000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            requestQueue.add(request);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Saving before super.onDestroy means the picks are submitted while the adapter and
        // context are still usable.
        save();
        super.onDestroy();
    }

    public void save() {

        // getAllChecked returns a string. An empty string means there is nothing to send, so no
        // service call is made.
        String topicChange = feedAdapter.getAllChecked();

        if (!topicChange.equalsIgnoreCase("")) {
            Log.i("Event", "Service Call");
            ServiceHelpers sh = new ServiceHelpers(c);
            // Hands the change string, the settings URL and the stored user id to ServiceHelpers.
            // The user id saved in saveJSONResponse is the one used here after a fresh
            // registration.
            sh.updateTopics(topicChange, sm.getSettingsValue(sm.SETTINGS_URL), sm.getSettingsValue(auth.KEY_USERID));
        }
     }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity, and the switch below also handles the
        // R.id.home menu item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        switch (item.getItemId()) {
            case R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
