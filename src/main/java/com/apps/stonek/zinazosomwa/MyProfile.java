/*
 * Reads the profile fields from SettingsModel once in onCreate and shows them. The change-username
 * button starts UsernameActivity for a result, and onActivityResult saves the returned name
 * through the same model and updates the shown text, so the stored value and the screen stay in
 * step. The toolbar's up arrow finishes the activity.
 */
package com.apps.stonek.zinazosomwa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.helpers.ImageHelper;

/**
 * Shows the linked account (name, email, username and picture) from settings, and changes the
 * username through UsernameActivity.
 */
public class MyProfile extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult recognise the reply from UsernameActivity.
     */
    private static final int CHANGE_USERNAME = 1;
    SettingsModel sm;
    TextView username_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Profile");

        // Kept as a field because onActivityResult later writes the new username through this same
        // model.
        sm = new SettingsModel(this);
        ((TextView) findViewById(R.id.name)).setText(sm.getSettingsValue("name"));
        ((TextView) findViewById(R.id.email)).setText(sm.getSettingsValue("email"));
        // Kept as a field so onActivityResult can update the shown name without another lookup.
        username_view = (TextView) findViewById(R.id.username);
        username_view.setText(sm.getSettingsValue("username"));

        ImageHelper dp = new ImageHelper(this);
        // The picture is looked up by ImageHelper from its IMAGE_NAME and the "dp" setting value.
        dp.setImageFromDirectory(dp.IMAGE_NAME, sm.getSettingsValue("dp"), (ImageView) findViewById(R.id.dp));

        findViewById(R.id.change_username).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MyProfile.this, UsernameActivity.class), CHANGE_USERNAME);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the username screen is handled; a cancelled one leaves the
        // stored name unchanged.
        if (requestCode == CHANGE_USERNAME && resultCode == RESULT_OK) {
            String username = data.getStringExtra("username");
            // The name is saved before it is shown, so the next onCreate reads the new value as
            // well.
            sm.saveSetting("username", username);
            username_view.setText(username);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
