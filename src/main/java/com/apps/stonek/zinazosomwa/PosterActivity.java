/*
 * Lets the user write or edit a discussion post with a title and a body, then passes them on to
 * AllDiscussionsActivity. onCreate can prefill the fields from shared plain text or from an "edit"
 * bundle. The ref read from that bundle later decides whether the post is sent as new or as an
 * edit. The toolbar's post item runs validation and the hand-off.
 */
package com.apps.stonek.zinazosomwa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

public class PosterActivity extends AppCompatActivity {

    private Toolbar toolbar;
    EditText title_in;
    EditText body_in;
    String title;
    String desc;
    /**
     * An empty ref means a new post. An edit bundle replaces it with the post's reference.
     */
    String ref = "";
    Bundle extras;
    public Context c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);

        c = this;
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Discuss");

        title_in = (EditText) findViewById(R.id.title);
        body_in = (EditText) findViewById(R.id.body);

        Intent i = getIntent();
        String action = i.getAction();
        String type = i.getType();

        // For text shared from another app, the text fills the body and the subject fills the
        // title. Other MIME types are ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String Sharedtext = i.getStringExtra(Intent.EXTRA_TEXT);
                String Sharedtitle = i.getStringExtra(Intent.EXTRA_SUBJECT);
                title_in.setText(Sharedtitle);
                body_in.setText(Sharedtext);
            }
        }

        // Checked after the share branch, so edit data overwrites any shared text.
        if (i.hasExtra("edit")) {
            extras = i.getExtras();
            if (extras.containsKey("edit")) {
                title_in.setText(extras.getString("title"));
                body_in.setText(extras.getString("desc"));
                setTitle("Edit Post");
                ref = extras.getString("ref");

            }
        }
    }

    public void postDiscussion() {
        // Concatenating with "" turns the Editable into a String.
        title = "" + title_in.getText();
        desc = "" + body_in.getText();
        boolean proc = true;

        // Both checks always run, so an empty title and an empty body show two toasts, and nothing
        // is sent.
        if (title.isEmpty()) {
            proc = false;
            Toast.makeText(c, "Tafadhari, andika kichwa cha habari (Title)", Toast.LENGTH_LONG).show();
        }

        if (desc.isEmpty()) {
            proc = false;
            Toast.makeText(c, "Tafadhari, andika maelezo (Body)", Toast.LENGTH_LONG).show();
        }

        if (proc) {
            // The poster closes before the discussions screen starts, so back does not return to
            // the filled form.
            finish();
            Intent i = new Intent(c, AllDiscussionsActivity.class);
            i.putExtra("desc", desc);
            i.putExtra("title", title);
            // For example, an edit with ref "42" sends post "edit" plus the ref, while a fresh
            // post sends only post "post".
            if (ref.isEmpty()) {
                i.putExtra("post", "post");
            } else {
                i.putExtra("post", "edit");
                i.putExtra("ref", ref);
            }
            c.startActivity(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.poster_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == R.id.post) {
            postDiscussion();
        }

        // Returns true for every item, so no selection reaches the superclass.
        return true;
    }
}
