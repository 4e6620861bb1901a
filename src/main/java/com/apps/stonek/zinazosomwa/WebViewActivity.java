/*
 * Takes every shown value from the launching intent's extras: "title" and "source" for the
 * toolbar, "link" for the WebView, "comments" for the button count and "news_id" for the comments
 * screen. The extras stay in a field so that openComments, run on a button tap, can forward them
 * to DiscussionRepliesFeedActivity as an article thread.
 */
package com.apps.stonek.zinazosomwa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Shows one article (extra "link") in a WebView, titled with its header and source; the comments
 * button opens the article's comments.
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read again by openComments, so openComments depends on onCreate having
     * run first.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        extras = getIntent().getExtras();
        setTitle(extras.getString("title"));
        getSupportActionBar().setSubtitle(extras.getString("source"));

        WebView webView = (WebView) findViewById(R.id.web_view);
        // With a plain WebViewClient set, pages the user follows load inside this WebView instead
        // of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("link"));

        Button comments = (Button) findViewById(R.id.comments);
        // For example, comments = 1 gives the label "Maoni (1)"; a missing extra reads as 0.
        comments.setText("Maoni (" + extras.getInt("comments") + ")");
        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openComments();
            }
        });
    }

    public void openComments() {
        Intent i = new Intent(this, DiscussionRepliesFeedActivity.class);
        i.putExtra("ref", extras.getString("news_id"));
        i.putExtra("title", extras.getString("title"));
        i.putExtra("sub_title", extras.getString("source"));
        // Type "article" with ref set to news_id marks the opened thread as this article's
        // comments, not a forum.
        i.putExtra("desc", "");
        i.putExtra("type", "article");
        i.putExtra("view", "view");
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
