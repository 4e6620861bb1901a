/*
 * Runs a first-launch flow on a ViewPager whose pages 0 to 2 are Google sign-in, a yes/no "udaku"
 * choice and a language choice. PageListener keeps the dot indicator in step with the current page
 * and blends the background colour between pages. It also attaches each page's click handlers by
 * finding views by tag. Sign-in leads to an encrypted Volley POST that registers the account. New
 * users then continue through the choice pages. Existing users get their stored choices restored
 * and go straight to MainActivity. The udaku and lang fields carry the choices until saveSettings
 * writes them and openTopicsActivity passes them to AddTopicActivity.
 */
package com.apps.stonek.zinazosomwa.intro;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.apps.stonek.zinazosomwa.AddTopicActivity;
import com.apps.stonek.zinazosomwa.MainActivity;
import com.apps.stonek.zinazosomwa.R;
import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.helpers.Registration;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the connection-failure listener for the Google API client, though that callback
 * does nothing.
 */
public class IntroductionActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    private CustomPagerAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    /**
     * onActivityResult only treats results carrying this request code as Google sign-in results.
     */
    private static final int RC_SIGN_IN = 9001;
    public static String TAG = "Stonek";
    public GoogleSignInOptions gso;
    Context context;
    RequestQueue requestQueue;
    SettingsModel sm;
    Authentication auth;
    CommonHelpers ch;
    RelativeLayout loadingPanel;
    FragmentActivity fa;
    String email  = "";
    String dp  = "";
    String name  = "";
    Boolean signed_in = false;

    /**
     * These defaults are what gets saved and sent on if the user never taps a choice on pages 1 or
     * 2.
     */
    String udaku = "yes";
    String lang = "sw";
    PageListener pageListener;



    GoogleApiClient mGoogleApiClient;


    public View mainView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        context = this;

        // Holds persisted key/value settings: the user's choices, the returned account details and
        // the registration URL read in register.
        sm = new SettingsModel(context);

        auth = new Authentication(this);
        ch = new CommonHelpers(this);

        // fillDot and the background-colour code look up their views under this content root.
        mainView = findViewById(android.R.id.content);
        fa = this;

        // The loading panel is shown while sign-in and registration are in progress, and hidden
        // when their results arrive.
        loadingPanel =  (RelativeLayout) mainView.findViewById(R.id.loadingPanel);

        // Create an instance of the adapter
        mSectionsPagerAdapter = new CustomPagerAdapter(getApplicationContext());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Add a page change listener
        pageListener = new PageListener();
        // The listener both updates the dots and wires up the buttons of whichever page is
        // scrolled into view.
        mViewPager.setOnPageChangeListener(pageListener);
        // ViewPager does not report the initial page through onPageSelected, so the first dot is
        // filled by hand.
        fillDot(0,mainView);

    }
    public void goToView(int position){
        // Changing the item scrolls the pager, which fires the listener's onPageSelected and
        // onPageScrolled for the new page.
        mViewPager.setCurrentItem(position);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_introduction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; any other item falls through to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Styles a pair of choice buttons and then moves on. The selected button gets the solid
     * background and a text colour that depends on the page: dark1 for position 1, dark2 for
     * position 2. The other button turns hollow with white text. For example, tapping "one" on
     * page 1 makes it solid with dark1 text, and 100 ms later the pager goes to page 2. On page 2,
     * the delayed step saves the settings and leaves for AddTopicActivity instead.
     */
    public void toggleSelection(View one,View two,View selected_view,TextView t1,TextView t2,int position){
        if (selected_view == one) {// one has been selected
            one.setBackgroundResource(R.drawable.nav_corners_solid);
            if (position == 1)
                t1.setTextColor(getResources().getColor(R.color.logo_color_dark1));
            if (position == 2)
                t1.setTextColor(getResources().getColor(R.color.logo_color_dark2));
            t2.setTextColor(Color.parseColor("#ffffff"));
            two.setBackgroundResource(R.drawable.nav_corners_hollow);
        } else {// two has been selected
            if (position == 1)
                t2.setTextColor(getResources().getColor(R.color.logo_color_dark1));
            if (position == 2)
                t2.setTextColor(getResources().getColor(R.color.logo_color_dark2));
            t1.setTextColor(Color.parseColor("#ffffff"));
            one.setBackgroundResource(R.drawable.nav_corners_hollow);
            two.setBackgroundResource(R.drawable.nav_corners_solid);
        }
        // The Handler is created on the UI thread, so the delayed step runs there too; the short
        // delay lets the new styling show before the page changes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position == 1)
                    goToView(2);
                else{
                    // Settings are written before openTopicsActivity, which finishes this
                    // activity.
                    saveSettings();
                    openTopicsActivity();
                }
            }
        }, 100);
    }


    public void saveSettings(){

        // Any earlier value stored under each key is removed before the current choice is written.
        sm.deleteById("udaku");
        sm.deleteById("language");

        sm.saveSetting("udaku",udaku);
        sm.saveSetting("language",lang);
    }

    public void openTopicsActivity(){
        // Finishing first takes the intro out of the back stack, so Back from the next screen does
        // not return here.
        finish();
        Intent intent = new Intent(this, AddTopicActivity.class);
        intent.putExtra("udaku",udaku);
        intent.putExtra("language",lang);
        // The extras repeat the two choices and add a "yes" marker under new_reg for the receiving
        // activity.
        intent.putExtra("new_reg","yes");
        startActivity(intent);
    }


    /**
     * Every dot is reset to hollow, then the one for the position is filled; a position outside 0
     * to 2 leaves all three hollow.
     */
    public void fillDot(int position,View mainView) {
        LinearLayout dot1 = (LinearLayout) mainView.findViewById(R.id.dot1);
        LinearLayout dot2 = (LinearLayout) mainView.findViewById(R.id.dot2);
        LinearLayout dot3 = (LinearLayout) mainView.findViewById(R.id.dot3);
        //fill selected dot
        dot1.setBackgroundResource(R.drawable.nav_corners_hollow);
        dot2.setBackgroundResource(R.drawable.nav_corners_hollow);
        dot3.setBackgroundResource(R.drawable.nav_corners_hollow);
        switch (position) {
            case 0:
                dot1.setBackgroundResource(R.drawable.nav_corners_solid);
                break;
            case 1:
                dot2.setBackgroundResource(R.drawable.nav_corners_solid);
                break;
            case 2:
                dot3.setBackgroundResource(R.drawable.nav_corners_solid);
                break;
        }
    }

    /**
     * Page callbacks live here because the page layouts come from CustomPagerAdapter, not from
     * this activity's own layout.
     */
    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            fillDot(position,mainView);
        }
        @Override
        public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
            // Page 0 offers Google sign-in or skipping straight to page 1.
            if (position == 0){
                mViewPager.findViewWithTag("google_btn")
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signInWithGoogle();
                    }
                });
                mViewPager.findViewWithTag("google_later")
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToView(1);
                    }
                });
            }
            // Page 2 chooses the language, "sw" or "en_sw".
            if (position == 2){

                final View sw    = mViewPager.findViewWithTag("sw");
                final View en_sw = mViewPager.findViewWithTag("en_sw");

                final TextView sw_text    = (TextView) mViewPager.findViewWithTag("sw_text");
                final TextView en_sw_text = (TextView) mViewPager.findViewWithTag("en_sw_text");

                sw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is set before toggleSelection because its delayed step saves
                        // lang on this page.
                        lang = "sw";
                        toggleSelection(sw,en_sw,sw,sw_text,en_sw_text,position);
                    }
                });
                en_sw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lang = "en_sw";
                        toggleSelection(sw,en_sw,en_sw,sw_text,en_sw_text,position);
                    }
                });
            }
            // Page 1 chooses "yes" or "no" for udaku, after which toggleSelection moves to page 2.
            if (position == 1){

                final View yes_udaku = mViewPager.findViewWithTag("yes_udaku");
                final View no_udaku =  mViewPager.findViewWithTag("no_udaku");

                final TextView yes_udaku_text = (TextView) mViewPager.findViewWithTag("yes_udaku_text");
                final TextView no_udaku_text =  (TextView) mViewPager.findViewWithTag("no_udaku_text");


                yes_udaku.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        udaku = "yes";
                        toggleSelection(yes_udaku,no_udaku,yes_udaku,yes_udaku_text,no_udaku_text,position);
                    }
                });
                no_udaku.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        udaku = "no";
                        toggleSelection(yes_udaku,no_udaku,no_udaku,yes_udaku_text,no_udaku_text,position);
                    }
                });
            }

            // change bg color based on position
            final Integer[] colors = {
                    getResources().getColor(R.color.logo_color),
                    getResources().getColor(R.color.logo_color_dark1),
                    getResources().getColor(R.color.logo_color_dark2)
            };
            // The background colour is interpolated between the colour of the current page and
            // that of the next page. For example, position 0 with offset 0.5 gives the midpoint
            // between logo_color and logo_color_dark1.
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            // Both bounds keep position + 1 inside the colour array and the adapter; otherwise the
            // last colour, dark2, is used.
            if (position < (mSectionsPagerAdapter.getCount() - 1) && position < (colors.length - 1)) {
                mainView.findViewById(R.id.main_view).setBackgroundColor((Integer) argbEvaluator.evaluate(
                        positionOffset,
                        colors[position],
                        colors[position + 1]));

            } else {
                mainView.findViewById(R.id.main_view).setBackgroundColor(colors[colors.length - 1]);
            }
        }

    }
    /**
     * Shows the loading panel and hands sign-in to Registration, passing this activity for both of
     * its parameters; the outcome arrives through onActivityResult.
     */
    public void signInWithGoogle(){
        Registration registration = new Registration(context);
        loadingPanel.setVisibility(View.VISIBLE);
        registration.googleSignIn(this,this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked exceptions thrown while handling the result are only printed, so the user gets
        // no message for them.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            try {
                handleSignInResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the loading panel, then copies the account's email, name and photo URL into the
     * fields. Any exception in that block is caught, and fields assigned before it keep their new
     * values. For example, if getPhotoUrl() returns null, email and name are set but dp keeps its
     * previous value.
     */
    private void handleSignInResult(GoogleSignInResult result) throws JSONException, NoSuchAlgorithmException {
        loadingPanel.setVisibility(View.GONE);
        Log.d("Google SignIn", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            try {
                Log.d("Google SignIn", acct.getEmail());
                Log.d("Google SignIn", acct.getDisplayName());
                email = acct.getEmail();
                name  = acct.getDisplayName();
                dp    = acct.getPhotoUrl().toString();
            }catch (Exception e){
                e.printStackTrace();
                Log.d("Google SignIn", "Exception");
            }
            if (email != "") {
                // register user
                registerUser();
            }else{
                Log.d("Google SignIn", "failed 1");
            }

        } else {
            Log.d("Google SignIn", "failed");
        }
    }
    /**
     * The payload keys email, name and dp_url are what the server receives once the request is
     * wrapped.
     */
    public void registerUser() throws JSONException, NoSuchAlgorithmException{
        JSONObject payload = new JSONObject();
        payload.put("email",email);
        payload.put("name",name);
        payload.put("dp_url",dp);
        register(payload,"register");
    }
    /**
     * The payload is wrapped by Authentication.getRequest under the given type and encrypted by
     * CommonHelpers. It is then posted to the URL stored under REG_URL. The reply is decrypted
     * before any field is read.
     */
    public void register(final JSONObject data,final String register_type) throws JSONException, NoSuchAlgorithmException {

        loadingPanel.setVisibility(View.VISIBLE);
        JSONObject request_data = auth.getRequest(register_type,data);
        // This local helper, built with the no-argument constructor, shadows the ch field for the
        // rest of the method.
        CommonHelpers ch = new CommonHelpers();
        JSONObject enc_request = ch.getEncrypteRequest(request_data);
        Log.i("En_Request",enc_request.toString());
        Log.i("Request",register_type);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sm.getSettingsValue(sm.REG_URL),enc_request

                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingPanel.setVisibility(View.GONE);
                Log.i("Response",response.toString());
                // Process the JSON
                CommonHelpers ch = new CommonHelpers();
                JSONObject dencrypteResponse = ch.getDencrypteResponse(response);
                try{
                    // A reply without "details" is shown as an error using its "message" entry. If
                    // any JSON read fails, including "message" not being a JSON object, the catch
                    // shows a generic server error instead.
                    if(dencrypteResponse.has("details")){
                            // Save the returned user details
                            JSONObject uData = dencrypteResponse.getJSONObject("details");
                            sm.saveSetting("email",uData.getString("email"));
                            sm.saveSetting(auth.KEY_USERID,uData.getString(auth.KEY_USERID));
                            sm.saveSetting(auth.KEY_SEC_KEY,uData.getString(auth.KEY_SEC_KEY));
                            sm.saveSetting("name",uData.getString("name"));
                            sm.saveSetting("dp",uData.getString("photo"));
                            sm.saveSetting("username",uData.getString("user_name"));
                            // Case does not matter here: "new" or "NEW" both send the user on to
                            // page 1 to make their choices.
                            if(uData.getString("type").equalsIgnoreCase("new")){
                                // new user, continue with the preference pages
                                goToView(1);
                            }else{
                                // existing user, restore preferences and open main screen
                                udaku = uData.getString("udaku");
                                // The restored choices overwrite the defaults before saveSettings
                                // persists them.
                                lang = uData.getString("language");
                                saveSettings();
                                startMainActivity();
                            }

                    }else{
                        // Show error
                        Toast.makeText(context, "Unable to register: "+
                                dencrypteResponse.getJSONObject("message"), Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e) {
                    Toast.makeText(context, "Unable to register: Server Error", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error",error.toString());
                // networkResponse is null when no HTTP reply came back, for example after a
                // timeout.
                if (error.networkResponse != null) {
                    Log.i("Net Response",error.networkResponse.toString());
                }
                loadingPanel.setVisibility(View.GONE);
                Toast.makeText(context, "Network Error", Toast.LENGTH_LONG).show();
            }
        });

        // The request queue comes from the shared VolleySingleton and is kept in the fields.
        volleySingleton = VolleySingleton.getvInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        // A 40 s timeout with zero retries means the POST is sent once; the backoff multiplier
        // only matters when retries happen.
        int socketTimeout = 40000;//40 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }
    /**
     * Connection failures from the Google API client are ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Assigned in register just before the request is queued.
     */
    VolleySingleton volleySingleton;
    /**
     * Finishing first keeps the intro off the back stack behind MainActivity.
     */
    public void startMainActivity(){
        finish();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }
}
