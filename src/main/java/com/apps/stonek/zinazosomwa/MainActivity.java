/*
 * Runs the app's main screen, which has a navigation drawer, a toolbar search box with suggestions
 * from the server, and a floating button whose icon and click target follow the chosen section.
 * onCreate prepares the database and loads the stored profile into the drawer header. It shows the
 * personal news feed on a first launch and posts an update check. Each network call builds a
 * payload with Authentication.getRequest, encrypts it with CommonHelpers, posts it through the
 * shared Volley queue to the URL kept in settings, and decrypts the reply before reading it.
 * Search replies are kept in search_res so that a later suggestion tap can find the row it came
 * from.
 */
package com.apps.stonek.zinazosomwa;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.apps.stonek.zinazosomwa.database.DatabaseInitializer;
import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.helpers.Authentication;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.helpers.ImageHelper;
import com.apps.stonek.zinazosomwa.helpers.VolleySingleton;
import com.apps.stonek.zinazosomwa.intro.IntroductionActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{


    /**
     * The activity itself, kept so that anonymous listeners and response callbacks can start
     * activities and build dialogs.
     */
    Context context;
    Toolbar toolbar;
    SettingsModel sm;
    Authentication auth;
    /**
     * Assigned only in onCreate, so the header text and the profile listener keep these values
     * until the activity is created again.
     */
    String user_id,email,name,username;
    CharSequence mTitle;
    ActionBarDrawerToggle mDrawerToggle;
    SearchView searchView;
    VolleySingleton volleySingleton;
    /**
     * The suggestions array from the most recent search reply. Each reply replaces it, and
     * getArticlesOfSearch reads it using the tapped row's _ID as the index.
     */
    JSONArray search_res;
    RequestQueue requestQueue;
    /**
     * Shared by both network methods and overwritten on each call. Only the update request carries
     * this activity as its tag.
     */
    JsonObjectRequest request;
    FloatingActionButton fab;
    /**
     * Set by getView: true when the chosen drawer item leads to a fragment to show, false when it
     * started another activity instead.
     */
    Boolean frag = true;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        context = this;

        AppEventsLogger.activateApp(getApplication());

        MobileAds.initialize(this, "pub-0000000000000000");

        // Created and initialized before any settings are read below.
        DatabaseInitializer dbi = new DatabaseInitializer(this);
        dbi.initialize();


        auth = new Authentication(this);

        sm = new SettingsModel(this);
        user_id = sm.getSettingsValue("user_id");
        email  = sm.getSettingsValue("email");
        name = sm.getSettingsValue("name");
        username = sm.getSettingsValue("username");
        String dp_url = sm.getSettingsValue("dp");

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();
        fab.show();
        fab.setImageResource(R.drawable.ic_forum_black_36dp_light);
        // On the home section the button opens the discussion feed; getHomeView and the habari
        // drawer item set the same listener again.
        fab.setOnClickListener(discussions);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );


        drawer.setDrawerListener(toggle);
        // syncState after registering the toggle makes the toolbar icon match the drawer's current
        // open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // The first header view of the navigation drawer holds the name, email and picture views
        // filled below.
        View header = navigationView.getHeaderView(0);
        TextView name_view     = (TextView)  header.findViewById(R.id.name);
        TextView email_view    = (TextView)  header.findViewById(R.id.email);
        ImageView dp_view      = (ImageView) header.findViewById(R.id.dp);

        ImageHelper dp = new ImageHelper(this);

        // An empty email or name is taken to mean no account is linked; the header then shows a
        // sign-in prompt and no profile picture. The profile listener applies the same test to
        // choose between MyProfile and the sign-in page of IntroductionActivity.
        if (email.isEmpty() || name.isEmpty())
        {
            name_view.setText("Unganisha 'Google Account'");
            email_view.setText("Ili kuhifadhi mipangalio ya habari unazopenda");
        }else
        {
            name_view.setText(name +" "+"("+ username +")");
            email_view.setText(email);
            // The picture is loaded into dp_view through ImageHelper, using its IMAGE_NAME and the
            // dp value stored in settings.
            dp.setImageFromDirectory(dp.IMAGE_NAME,dp_url, dp_view);
        }

        header.findViewById(R.id.profile).setOnClickListener(profile);



        // The bundle is null only on a fresh creation. On re-creation the fragment manager
        // restores the fragment already in content_f, and adding home here would replace the
        // section the user had open.
        if (savedInstanceState == null) {

            getHomeView();
        }

        // Runs on every onCreate, including re-creation after a configuration change.
        checkUpdates();

    }


    public void checkUpdates()
    {
        // The build's version code is fixed here and sent in the "updates" request. A reply whose
        // command is must_update opens the update dialog.
        int version_code = 24;
        sendRequest(version_code);
    }


    public void sendRequest(int version_code)
    {
        JSONObject data = new JSONObject();

        try
        {
            data.put("version_code", version_code);

            // The version code is wrapped as an "updates" request and then encrypted; the
            // encrypted object is what gets posted.
            JSONObject request_data =  auth.getRequest("updates", data);
            CommonHelpers ch = new CommonHelpers();
            JSONObject enc_request = ch.getEncrypteRequest(request_data);

            Log.i("En_Request", enc_request.toString());
            Log.i("Request", request_data.toString());

            volleySingleton = VolleySingleton.getvInstance();
            requestQueue  = volleySingleton.getmRequestQueue();

            // POSTed to the server URL stored in settings under sm.URL.
            request = new JsonObjectRequest(
                    Request.Method.POST,
                    sm.getSettingsValue(sm.URL),
                    enc_request,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            CommonHelpers ch = new CommonHelpers();
                            JSONObject dencrypteResponse = ch.getDencrypteResponse(response);

                            try{

                                // Only the command must_update triggers the dialog, and any other
                                // command is ignored. A reply missing "command" or "url" raises
                                // JSONException, which is handled below.
                                if (dencrypteResponse.getString("command").equalsIgnoreCase("must_update"))
                                {
                                    alertUpdates(dencrypteResponse.getString("url"));
                                }
                            } catch (JSONException e)
                            {
                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe)
                                {

                                }
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        // Network errors are ignored, so a failed check leaves the screen as it
                        // is.
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                        }
                    }
            );

            int socketTimeout = 30000; // 30 seconds
            // A 30000 ms timeout with 0 retries gives exactly one attempt.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            // The tag lets onDestroy cancel this request through cancelAll(this) if it is still
            // pending.
            request.setTag(this);

            requestQueue.add(request);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    public void alertUpdates(final String url)
    {
        AlertDialog.Builder builder;
        // The Material alert style exists only from API 21 (Lollipop) onward; older devices get
        // the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else
        {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("Maboresho (Updates)")
                .setMessage("Tumeboresha App yetu, bofya 'BORESHA SASA' ili upate maboresho.")
                .setPositiveButton("BORESHA SASA", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe)
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                })
                .setNegativeButton("BAADAE", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .show();
    }


   /**
    * Shows the home section: the button becomes the discussions shortcut and a NewsFeed of type
    * "sub" goes into content_f. It uses the same arguments as the habari drawer item, but with a
    * fixed title.
    */
   public void getHomeView()
   {
        Bundle arguments         = new Bundle();
        fab.show();
        fab.setImageResource(R.drawable.ic_forum_black_36dp_light);
        fab.setOnClickListener(discussions);

        Fragment fragment       =  new NewsFeed();

        arguments.putString("type", "sub");
        arguments.putString("title", "Habari Zangu");
        AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
        logger.logEvent("Habari");
        fragment.setArguments(arguments);
        // replace removes whatever fragment content_f held. Without addToBackStack, the back key
        // leaves the activity instead of returning to the previous section.
        getFragmentManager().beginTransaction().replace(R.id.content_f, fragment).commit();
   }


    /**
     * position indexes search_res, the array from the most recent suggestion reply; a tapped
     * row passes its _ID, so skipped rows do not shift it. An unknown type falls through the
     * switch, and NewsFeedActivity is then opened with no view extra.
     */
    public void getArticlesOfSearch(int position) throws JSONException {
        String Id, header;
        // The type decides which extras are added. Every known type carries "header" taken from
        // "sug".
        String type = search_res.getJSONObject(position).getString("type");

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("searchSuggestionClick");

        Intent i = new Intent(context, NewsFeedActivity.class);

        switch (type)
        {
            case "tag":
                header = search_res.getJSONObject(position).getString("sug");
                i.putExtra("header", header);
                i.putExtra("view", "tags");

                logger.logEvent("tagSuggestionClick");
                break;

            case "topic":
                Id =  search_res.getJSONObject(position).getString("t_id");
                header =  search_res.getJSONObject(position).getString("sug");
                i.putExtra("header", header);
                i.putExtra("view", "topic");
                i.putExtra("t_id",Id);

                logger.logEvent("topicSuggestionClick");
                break;

            case "source":
                header = search_res.getJSONObject(position).getString("sug");
                i.putExtra("header", header);
                i.putExtra("view", "vsource");
                // Source suggestions also pass their "id", under the extra name source_id.
                i.putExtra("source_id", search_res.getJSONObject(position).getString("id"));

                logger.logEvent("sourceSuggestionClick");
                break;

            case "others":
                header = search_res.getJSONObject(position).getString("sug");
                i.putExtra("header", header);
                i.putExtra("view", "others");

                logger.logEvent("otherSuggestionClick");
                break;
        }

        startActivity(i);

        // Collapses the search box once the new screen has been started.
        searchView.onActionViewCollapsed();

    }


    private void getView(MenuItem item)
    {
        // The button is hidden first, so only the habari and topics cases show it again. Items
        // that start another activity leave it hidden over the current fragment.
        fab.hide();
        int id = item.getItemId();
        Fragment fragment = null;

        Bundle arguments = new Bundle();

        switch (id)
        {
            case R.id.habari:
                fragment = new NewsFeed();
                arguments.putString("type", "sub");
                arguments.putString("title", item.getTitle() + "");
                AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                logger.logEvent("Habari Zangu");
                fab.show();
                fab.setImageResource(R.drawable.ic_forum_black_36dp_light);
                fab.setOnClickListener(discussions);
                frag = true;
                break;

            case R.id.topics:
                fragment = new Topics();
                arguments.putString("title", item.getTitle() + "");
                AppEventsLogger logger1 = AppEventsLogger.newLogger(getApplication());
                logger1.logEvent("Topics");
                // In the topics section the button becomes an edit icon that opens
                // AddTopicActivity.
                fab.setImageResource(R.drawable.ic_mode_edit_white_36dp);
                fab.show();
                fab.setOnClickListener(topics);
                frag = true;
                break;

            case R.id.zinazovuma:
                fragment = new NewsFeed();
                arguments.putString("type", "trend");
                arguments.putString("title", item.getTitle() + "");
                AppEventsLogger logger2 = AppEventsLogger.newLogger(getApplication());
                logger2.logEvent("Zinazovuma");
                frag = true;
                break;

            case R.id.discussions:

                Intent j = new Intent(MainActivity.this, AllDiscussionsActivity.class);
                j.putExtra("view", "yes");
                j.putExtra("type", "forums");
                AppEventsLogger logger5 = AppEventsLogger.newLogger(getApplication());
                logger5.logEvent("AllDiscussionsActivity");
                startActivity(j);

                // Marked false so that the fragment already in content_f stays in place behind the
                // started activity.
                frag = false;
                break;

            case R.id.zote:

                fragment = new NewsFeed();
                arguments.putString("type", "all");
                arguments.putString("title", item.getTitle() + "");
                AppEventsLogger logger3 = AppEventsLogger.newLogger(getApplication());
                logger3.logEvent("Habari Zote");
                frag = true;
                break;


            case R.id.sites:

                fragment = new Sites();
                arguments.putString("title", item.getTitle() + "");
                AppEventsLogger logger4 = AppEventsLogger.newLogger(getApplication());
                logger4.logEvent("Sites");
                frag = true;
                break;

            case R.id.settings:
                Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                AppEventsLogger logger6 = AppEventsLogger.newLogger(getApplication());
                logger6.logEvent("SettingsActivity");
                startActivity(i);

                frag = false;
                break;


            case R.id.stonek:
                Intent k = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer-site.example"));
                startActivity(k);
                AppEventsLogger logger7 = AppEventsLogger.newLogger(getApplication());
                logger7.logEvent("S Web");
                frag = false;
                break;

            case R.id.zinazosomwa_web:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.news-site.example")));
                AppEventsLogger logger8 = AppEventsLogger.newLogger(getApplication());
                logger8.logEvent("Z Web");
                frag = false;
                break;

            default:
                break;
        }

        // Fragment cases reach this step. The arguments built in the case are attached before the
        // fragment replaces the content, without a back stack entry.
        if (frag) {
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(R.id.content_f, fragment).commit();
        }
    }



    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does the default
        // handling run.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);

        } else
        {
            super.onBackPressed();

        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Ties the SearchView to this activity's searchable configuration from SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        // Starts with no cursor; sendSearchRequest swaps in a cursor for each reply. Only
        // SUGGEST_COLUMN_TEXT_1 is shown, bound to text1.
        final CursorAdapter suggestionAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_list_item_1,
                null,
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1},
                new int[]{android.R.id.text1}, 0);



        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position)
            {
                try {
                    // For a cursor adapter, getItemId returns the row's _ID column.
                    // sendSearchRequest sets that column to the index in search_res, so the cast
                    // gives the right array position.
                    getArticlesOfSearch((int) suggestionAdapter.getItemId(position));

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Returning true marks the click as handled, so SearchView does not run its own
                // suggestion action.
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {

                // Text submitted without choosing a suggestion opens the "others" view, using the
                // raw query as its header.
                Intent i = new Intent(context, NewsFeedActivity.class);
                i.putExtra("header", query);
                i.putExtra("view", "others");
                startActivity(i);

                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent("unSuggestedSearchSubmit");

                searchView.onActionViewCollapsed();

                // Returning false also leaves the submit to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing the box, posts a new search. Earlier
                // requests are not cancelled, so whichever reply arrives last sets both search_res
                // and the list.
                sendSearchRequest(newText, suggestionAdapter);
                return false;
            }
        });




        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The settings menu item is consumed here with no action.
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // getView does all the section work; the drawer is then closed whatever item was chosen.
        getView(item);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    public void sendSearchRequest(String query, final CursorAdapter suggestionAdapter)
    {
        JSONObject data = new JSONObject();

        // Cursor columns: _ID holds the index into search_res, TEXT_1 holds the displayed label,
        // and INTENT_DATA holds the bare suggestion text.
        final String[] columns = new String[]{BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA
        };

        try
        {
            data.put("query", query);

            JSONObject request_data =  auth.getRequest("search", data);
            CommonHelpers ch = new CommonHelpers();
            JSONObject enc_request = ch.getEncrypteRequest(request_data);

            Log.i("En_Request",enc_request.toString());
            Log.i("Request",request_data.toString());

            volleySingleton = VolleySingleton.getvInstance();
            requestQueue  = volleySingleton.getmRequestQueue();

            request = new JsonObjectRequest(
                    Request.Method.POST,
                    sm.getSettingsValue(sm.URL),
                    enc_request,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            CommonHelpers ch = new CommonHelpers();
                            JSONObject dencrypteResponse = ch.getDencrypteResponse(response);

                            try
                            {
                                // search_res is replaced before the cursor is built. A reply
                                // without "sugs" throws here and leaves both the old array and the
                                // old list as they were.
                                search_res = dencrypteResponse.getJSONArray("sugs");

                                final MatrixCursor cursor = new MatrixCursor(columns);

                                for(int i = 0; i < search_res.length(); i++)
                                {
                                    String[] sug;

                                    try {
                                        // For i = 2 with sug "abc" and d_type "tag", the row is
                                        // {"2", "abc (tag)", "abc"}.
                                        sug = new String[]{Integer.toString(i),
                                                search_res.getJSONObject(i).getString("sug") + " " +"("+ search_res.getJSONObject(i).getString("d_type") +")",
                                                search_res.getJSONObject(i).getString("sug")};
                                    } catch (JSONException e)
                                    {
                                        // A skipped entry adds no row, but later rows still use
                                        // their own i, so every _ID still matches its search_res
                                        // index.
                                        e.printStackTrace();
                                        // skip suggestions that could not be read
                                        continue;
                                    }

                                    cursor.addRow(sug);
                                }

                                // Puts the new rows into the suggestion list shown under the
                                // search box.
                                suggestionAdapter.swapCursor(cursor);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                        }
                    }
            );

            int socketTimeout = 30000; // 30 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            // One attempt with a 30 s timeout. This request has no tag, so cancelAll(this) in
            // onDestroy does not reach it.
            request.setRetryPolicy(policy);

            requestQueue.add(request);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Click handler the topics section puts on the floating button; it opens the page for adding a
     * topic.
     */
    public  View.OnClickListener topics = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            Intent i = new Intent(context, AddTopicActivity.class);
            startActivity(i);
        }
    };

    /**
     * Click handler for the floating button in the home and habari sections; it opens the
     * discussion feed for forums.
     */
    public  View.OnClickListener discussions = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            Intent j = new Intent(context, DiscussionFeedActivity.class);
            j.putExtra("view", "yes");
            j.putExtra("type", "forums");
            startActivity(j);
        }
    };

    public  View.OnClickListener profile = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Decided at click time with the same empty test as the header: a linked account opens
            // MyProfile, otherwise the introduction screens open.
            if (!email.isEmpty() && !name.isEmpty())
            {
                Intent k = new Intent(context, MyProfile.class);
                startActivity(k);
            }else
            {
                Intent k = new Intent(context, IntroductionActivity.class);
                startActivity(k);
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, which is only the update check, and
        // then empties the cache directory.
        requestQueue.cancelAll(this);
        try{
            trimCache(this);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Deletes the app's cache directory tree when it exists and is a directory. Any exception is
     * dropped without output.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if(dir!= null && dir.isDirectory()){
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Depth-first delete: children go before their parent because File.delete fails on a directory
     * that is not empty. The first failure returns false and stops the walk, leaving the rest in
     * place. A plain file is deleted directly.
     */
    public static boolean deleteDir(File dir)
    {

        if (dir!= null && dir.isDirectory())
        {

            String[] children = dir.list();

            for (int i = 0; i < children.length; i++)
            {

                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }

        }

        return dir.delete();
    }
}
