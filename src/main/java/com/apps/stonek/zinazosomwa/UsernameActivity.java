/*
 * Lets the user change their username on the server. onCreate fills the field from the stored
 * "username" setting and hooks the button to changeUsername, which checks the input, disables the
 * button and calls sendRequest. That method posts an encrypted "changeUsername" request. A reply
 * whose success is "yes" ends the screen with RESULT_OK and the server's username as the
 * "username" extra, while a failure reply, a parse error or a network error re-enables the button.
 * The Up button ends the screen with RESULT_CANCELED.
 */
package com.apps.stonek.zinazosomwa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class UsernameActivity extends AppCompatActivity {
    public Context c;
    EditText username_in;
    Button change;
    Authentication auth;
    SettingsModel sm;
    VolleySingleton volleySingleton;
    RequestQueue requestQueue;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);
        c=this;
        auth = new Authentication(this);
        sm = new SettingsModel(this);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        username_in=(EditText) findViewById(R.id.username);
        change = (Button) findViewById(R.id.change);
        username_in.setText(sm.getSettingsValue("username"));

        change.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeUsername();
            }
        });
    }
    public void changeUsername(){
        // Appending an empty string turns the Editable into a String. Only a truly empty field is
        // refused, so input of spaces alone passes the check.
        String username =username_in.getText()+"";
        if(!username.isEmpty()) {
            // Disabled while the request is in flight so repeated taps can't queue duplicate
            // changes; the callbacks re-enable it when the change fails.
            change.setEnabled(false);
            sendRequest(username);
        }
        else{
            Toast.makeText(c, "Tafadhari, andika 'Username'", Toast.LENGTH_LONG).show();
        }
    }
    public void sendRequest(final String username){
        JSONObject data = new JSONObject();
        try {
            // Shown before the request is built, so it appears even if building then throws. In
            // that case nothing is queued and the button stays disabled.
            Toast.makeText(c, "Inabadilisha Jina...", Toast.LENGTH_SHORT).show();
            data.put("username",username);
            JSONObject request_data = auth.getRequest("changeUsername",data);
            CommonHelpers ch = new CommonHelpers();
            JSONObject enc_request = ch.getEncrypteRequest(request_data);

            Log.i("En_Request", enc_request.toString());
            Log.i("Request", request_data.toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sm.getSettingsValue(sm.URL), enc_request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    CommonHelpers ch = new CommonHelpers();
                    JSONObject dencrypteResponse = ch.getDencrypteResponse(response);
                    try {
                        // The "success" value is compared case-insensitively, so "YES" also
                        // counts. The username handed back is the one in the server's reply, not
                        // the typed text.
                        if(dencrypteResponse.getString("success").equalsIgnoreCase("yes")){
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("username",dencrypteResponse.getString("username"));
                            setResult(Activity.RESULT_OK,returnIntent);
                            finish();
                        }else{
                            change.setEnabled(true);
                            Toast.makeText(c, dencrypteResponse.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        change.setEnabled(true);
                        Toast.makeText(c, "Inabadilisha Jina...", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // let the user try again after a failed request
                    change.setEnabled(true);
                }
            });
            volleySingleton = VolleySingleton.getvInstance();
            requestQueue = volleySingleton.getmRequestQueue();
            // One attempt with a 30000 ms timeout and no retries; a timeout reaches the error
            // listener.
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
     * Returns true for every item, so any menu item is reported as handled, but only Up ends the
     * screen, with RESULT_CANCELED and no extras.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }

        return true;
    }
}
