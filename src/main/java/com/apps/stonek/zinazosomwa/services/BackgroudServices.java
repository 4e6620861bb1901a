/*
 * For each start, builds a JSON body holding user_id plus either the topics or the settings
 * string, passes it through Authentication.getRequest and CommonHelpers.getEncrypteRequest, and
 * posts the result with Volley to the "url" extra. Each start stops only its own startId when the
 * reply, a network error or a JSONException arrives, so overlapping starts do not cut each other
 * short.
 */
package com.apps.stonek.zinazosomwa.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a topics or settings change (see ServiceHelpers) to the given url, then stops itself.
 */
public class BackgroudServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it runs only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String command = intent.getStringExtra("command");
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", intent.getStringExtra("user_id"));
            // Any command other than "update_topics", matched case-insensitively, is sent as a
            // settings change.
            if (command.equalsIgnoreCase("update_topics")) {
                data.put("topics", intent.getStringExtra("topics_string"));
            } else {
                data.put("settings", intent.getStringExtra("settings_string"));
            }
            JSONObject request_data = new Authentication(this).getRequest(command, data);
            JSONObject enc_request = new CommonHelpers().getEncrypteRequest(request_data);
            Log.i("Request", request_data.toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, intent.getStringExtra("url"), enc_request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // stopSelf(startId) stops the service only if this is the most recent
                            // start, so a newer pending command keeps it running.
                            stopSelf(startId);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("BackgroudServices", "Error " + error.toString());
                            stopSelf(startId);
                        }
                    });
            // A 30-second timeout with zero retries means the POST is sent once and never
            // repeated.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getvInstance().getmRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            stopSelf(startId);
        }
        // START_NOT_STICKY: if the process is killed, the command is dropped rather than
        // redelivered, so a restart never calls this method with a null intent.
        return START_NOT_STICKY;
    }
}
