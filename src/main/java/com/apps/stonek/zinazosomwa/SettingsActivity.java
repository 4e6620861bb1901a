/*
 * Shows one checkbox for the "udaku" setting and stores each toggle in SettingsModel at once. Any
 * toggle marks the screen as changed. When the activity is destroyed, it then sends the setting to
 * the server through ServiceHelpers and restarts the app from SplashActivity.
 */
package com.apps.stonek.zinazosomwa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.RequestQueue;
import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;
import com.apps.stonek.zinazosomwa.services.ServiceHelpers;
import com.facebook.appevents.AppEventsLogger;

public class SettingsActivity extends AppCompatActivity {
    private Toolbar toolbar;

    Authentication auth;

    private Context c;

    RequestQueue requestQueue;
    VolleySingleton volleySingleton;

    SettingsModel sm;
    CheckBox udakuCheckbox;

    String key;
    String type;
    String lnid;
    Menu menubar;

    /**
     * Set by the first toggle and never reset, so toggling back to the original state still counts
     * as a change.
     */
    Boolean changes = false;
    String setting_changed = "";
    String udaku_string = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        AppEventsLogger.activateApp(getApplication());

        String header="Settings";

        setTitle(header);
        c = this;
        auth = new Authentication(c);
        sm=new SettingsModel(c);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        udakuCheckbox=(CheckBox)findViewById(R.id.sourcesCheckbox);

        setCheckBoxes();

        // The listener is attached after setCheckBoxes so that the initial setChecked does not
        // count as a user change.
        udakuCheckbox.setOnCheckedChangeListener(checkedChangeListener);
    }


    public CompoundButton.OnCheckedChangeListener checkedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Each toggle is saved locally right away. udaku_string keeps only the latest state
            // for the server update.
            changes=true;

            if(b) {
                udaku_string="udaku:yes";
                sm.updateSettings("udaku","yes");
            }else {
                udaku_string="udaku:no";
                sm.updateSettings("udaku","no");
            }
        }
    };

    public void setCheckBoxes(){
        // "yes" in any letter case checks the box; every other value leaves it unchecked.
        if(sm.getSettingsValue("udaku").equalsIgnoreCase("yes")){
            udakuCheckbox.setChecked(true);
        }else {
            udakuCheckbox.setChecked(false);
        }
    }

    @Override
    public void onDestroy(){
        // Runs on every destroy, including the finish() from the up arrow. Leaving the screen
        // after a change therefore triggers both the upload and the restart.
        if(changes){
            save();
            restart();
        }
        super.onDestroy();
    }

    public void restart(){
        finish();
        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);
    }

    public void save(){
        // For example, turning the box on yields the payload "udaku:yes,", sent with the stored
        // settings URL and user id.
        setting_changed=udaku_string+",";
        if(changes){
            Log.i("Event","Settings");
            ServiceHelpers serviceHelpers = new ServiceHelpers(c);
            serviceHelpers.updateSettings(setting_changed,
                    sm.getSettingsValue(sm.SETTINGS_URL),
                    sm.getSettingsValue(auth.KEY_USERID));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated; only the toolbar's up arrow is handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
