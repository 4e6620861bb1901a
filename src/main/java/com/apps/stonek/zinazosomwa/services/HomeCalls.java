/*
 * Runs a started background service that polls for news and may show a notification. Each start
 * stores the start time in settings, then an AsyncTask's doInBackground schedules a Timer that
 * calls getNewsNotification at once and then every period milliseconds on the timer's own thread.
 * That method reads the settings, authentication and context fields set in onStartCommand and
 * limits itself to one request per six hours. It posts an encrypted Volley request whose reply can
 * raise a notification. onDestroy cancels the timer to stop the polling.
 */
package com.apps.stonek.zinazosomwa.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.apps.stonek.zinazosomwa.MainActivity;
import com.apps.stonek.zinazosomwa.R;
import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCalls extends Service {
    /**
     * One task instance lives as long as the service, and AsyncTask runs an instance only once, so
     * the timer is scheduled at most once per service object.
     */
    ZAsyncTask zat = new ZAsyncTask();
    Context c;
    VolleySingleton volleySingleton;
    RequestQueue requestQueue;
    SettingsModel sm;
    /**
     * Timer interval in milliseconds: 30000 means the six-hour check is evaluated every 30
     * seconds.
     */
    int period = 30000;
    Authentication auth;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind, so the service is driven only through
        // startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    // Need to stop the Backgroud Service
     public void onDestroy() {
         // Cancels the AsyncTask and the Timer it scheduled.
         zat.cancel(true);
         // doInBackground returns right after scheduling, so cancelling the task alone would not
         // stop the timer thread; this call stops further getNewsNotification runs.
         zat.myTimer.cancel();
         super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ServerCalls", "onStartCommand HomeCalls Started");
        // These fields must be set before the task starts, because the timer callback reads c, sm
        // and auth; c is also the context for the notification and its PendingIntent.
        c=this;
        sm = new SettingsModel(this);
        auth = new Authentication(c);
        // Records the current time as the last activity on every start, repeat starts included.
        sm.updateSettings(sm.B_SERVICE_LAST_ACT, new CommonHelpers().getCurrentTimeInMills());
        try {
            // On a repeat start the task has already run, so AsyncTask rejects execute with an
            // IllegalStateException; the empty catch drops it and the existing timer keeps
            // polling.
            zat.execute(null,null,null);
        }
        catch (Exception e){
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //Preforms News Notif Checks and informs the user //Action Object
    public void getNewsNotification() {
        //Check time difference
        Long time_last = Long.parseLong(new CommonHelpers().getCurrentTimeInMills()) - Long.parseLong(sm.getSettingsValue(sm.LAST_NEWS_NOTIF_TIME));
        Log.i("time_last", time_last+"");
        // time_last is now minus the stored LAST_NEWS_NOTIF_TIME, both millisecond strings parsed
        // with Long.parseLong. The limit 3600000*6 is 21,600,000 ms, which is six hours. If the
        // last check was seven hours ago, 25,200,000 is over the limit and a request goes out; at
        // five hours ago, 18,000,000 does nothing.
        if(time_last>(3600000*6)) {
            // The timestamp is saved before the notification status is read and before any reply
            // arrives, so the six-hour window restarts even when notifications are off or the
            // request fails.
            sm.updateSettings(sm.LAST_NEWS_NOTIF_TIME, new CommonHelpers().getCurrentTimeInMills());
            Log.i("getNewsNotification", "Action Started");
            final String notif_status = sm.getSettingsValue(sm.NOTIFICATION_STATUS);
            Log.i("notif_status", notif_status);
            // Only the setting value on, in any letter case, lets a request go out.
            if (notif_status.equalsIgnoreCase("on")) {
                JSONObject data = new JSONObject();
                final JSONObject request = new JSONObject();
                try {
                    data.put("type", "news_notifs");
                    // auth.getRequest builds the request from the action name and the payload;
                    // only its encrypted form is posted, and the plain form is only logged.
                    final JSONObject request_data = auth.getRequest("news_notifs", data);

                    CommonHelpers ch = new CommonHelpers();
                    JSONObject en_request = ch.getEncrypteRequest(request_data);
                    Log.i("En_Request", en_request.toString());
                    Log.i("Request", request_data.toString());
                    // Posts to the URL stored in settings. Errors reach an empty listener, so a
                    // failed check leads to nothing until the next six-hour window.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            Request.Method.POST, sm.getSettingsValue(sm.URL), en_request,
                            new com.android.volley.Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    CommonHelpers ch = new CommonHelpers();
                                    // The reply is decrypted before use. A notification appears
                                    // only when it has a news array with at least one item, and
                                    // only that first item's header and newsId are used.
                                    final JSONObject dencrypteResponse = ch.getDencrypteResponse(response);
                                    if (dencrypteResponse.has("news")) {

                                        try {
                                            if(dencrypteResponse.getJSONArray("news").length()>0){
                                                NotificationCompat.Builder mBuilder =
                                                        new NotificationCompat.Builder(c)
                                                                .setSmallIcon(R.drawable.icon_notification)
                                                                .setContentTitle("Habari")
                                                                .setAutoCancel(true)
                                                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                                                                .setLights(Color.CYAN, 300, 300)
                                                                .setContentText(dencrypteResponse.getJSONArray("news").getJSONObject(0).getString("header"));
                                                // The maximum priority makes the notification as
                                                // prominent as possible on older platforms.
                                                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                                                // Creates an explicit intent for an Activity in your app
                                                Intent resultIntent = new Intent(c, MainActivity.class);
                                                // MainActivity receives the first item's newsId
                                                // under the extra key notif_news_id.
                                                resultIntent.putExtra("notif_news_id",dencrypteResponse.getJSONArray("news").getJSONObject(0).getString("newsId"));

                                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                                // PendingIntent and replaces its extras, so a tap
                                                // opens the newest newsId.
                                                PendingIntent resultPendingIntent = PendingIntent.getActivity(c,0,resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                mBuilder.setContentIntent(resultPendingIntent);
                                                // A fixed id makes each new notification replace the
                                                // one still shown instead of stacking.
                                                int mNotificationId = 1;
                                                // Gets an instance of the NotificationManager service
                                                NotificationManager mNotifyMgr =
                                                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                // Builds the notification and issues it.
                                                mNotifyMgr.notify(mNotificationId, mBuilder.build());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            },
                            new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                    volleySingleton = VolleySingleton.getvInstance();
                    requestQueue = volleySingleton.getmRequestQueue();
                    int socketTimeout = 30000;//30 seconds
                    // A 30-second timeout with 0 retries means a request that times out is not
                    // resent.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    jsonObjectRequest.setRetryPolicy(policy);
                    requestQueue.add(jsonObjectRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }





    // Preform Server Communications Object
    public class ZAsyncTask extends AsyncTask< String, String, String> {
        /**
         * The task owns this timer and onDestroy cancels it; a Timer runs all its tasks one after
         * another on a single background thread.
         */
        Timer myTimer = new Timer();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Delay 0 runs the first check at once, then every period ms. Scheduling returns
                // at once, so doInBackground returns null and finishes while the timer keeps
                // running.
                myTimer.schedule(new TimerTask() {
                    public void run() {

                        getNewsNotification();

                    }
                }, 0, period);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.i("Server Call Exception", "Exception Ocured NullPointerException " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Server Call Exception", "Exception Occured " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String lenghtOfFile) {

        }
    }

}
