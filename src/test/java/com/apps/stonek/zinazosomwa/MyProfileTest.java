/*
 * Drives the profile flow against the harness's test server. A registered reader's saved email,
 * name and username appear in the drawer header and on the profile screen. A username change
 * travels from UsernameActivity back to the profile as an activity result, while a refused change
 * leaves the stored username alone. Pictures fetched by ImageHelper must land in external storage
 * under the requested name, so a second lookup with no URL still finds them. The tests share the
 * harness's settings store and the server's log of received requests, which changeRequests scans.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.apps.stonek.zinazosomwa.helpers.ImageHelper;
import com.apps.stonek.zinazosomwa.intro.IntroductionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 15: the profile of a linked account and changing its username. */
public class MyProfileTest extends AppHarness {

    /**
     * Counts the changeUsername requests logged so far. optString gives an empty string for an
     * entry with no "request" key, so such an entry counts as zero instead of throwing.
     */
    private int changeRequests() {
        int n = 0;
        for (JSONObject r : server.received()) {
            n += r.optString("request").equals("changeUsername") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void drawerHeaderOpensProfileWhereAFreeUsernameIsSavedAndShown() throws Exception {
        registeredReader();
        settings.saveSetting("email", "amina@example.com");
        settings.saveSetting("name", "Amina Juma");
        settings.saveSetting("username", "amina");
        // setup() runs create, start and resume, so the drawer header is already bound to the
        // saved settings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header joins the name and username as "name (username)".
        assertTrue(shows(header, "Amina Juma (amina)"));
        assertTrue(shows(header, "amina@example.com"));

        header.findViewById(R.id.profile).performClick();
        MyProfile profile = startNext(MyProfile.class);
        View screen = profile.getWindow().getDecorView();
        assertTrue(shows(screen, "Amina Juma") && shows(screen, "amina@example.com") && shows(screen, "amina"));

        profile.findViewById(R.id.change_username).performClick();
        // The started intent is captured before the username screen is taken, so it can be handed
        // back later with receiveResult.
        Intent request = shadowOf(profile).peekNextStartedActivityForResult().intent;
        UsernameActivity change = startNext(UsernameActivity.class);
        ((EditText) change.findViewById(R.id.username)).setText("bibi_amina");
        change.findViewById(R.id.change).performClick();
        // The save goes through the server, and the screen finishes only after the reply. Waiting
        // on isFinishing keeps the result code from being read too early.
        idleUntil(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // Robolectric does not pass results between activities by itself. This line feeds the
        // child's result intent back to the profile, which then updates the stored username and
        // the shown text.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("bibi_amina", settings.getSettingsValue("username"));
        assertTrue(shows(screen, "bibi_amina"));
    }

    @Test
    public void aPictureIsKeptUnderTheNameItIsLookedUpBy() throws Exception {
        ImageView fetched = new ImageView(app);
        // A server URL is given, so the image is downloaded, written to zinazosomwa/juma.png and
        // shown.
        new ImageHelper(app).setImageFromDirectory("juma.png", server.url("img/juma.png"), fetched);
        File kept = new File(Environment.getExternalStorageDirectory(), "zinazosomwa/juma.png");
        // Both conditions are awaited, because the file write and the drawable set can finish at
        // different times.
        idleUntil(() -> kept.length() > 0 && fetched.getDrawable() != null);

        ImageView fromFile = new ImageView(app);
        // The name is the same but the URL is empty, so the drawable can only come from the saved
        // file.
        new ImageHelper(app).setImageFromDirectory("juma.png", "", fromFile);
        assertNotNull(fromFile.getDrawable());
    }

    @Test
    public void emptyOrTakenUsernameIsRefusedAndTheScreenStays() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        Intent account = new Intent().putExtra("email", "juma@example.com").putExtra("name", "Juma Ali")
                .putExtra("photo", server.url("img/juma.png"));
        // Delivers the signed-in account straight to onActivityResult with request code 9001, as
        // if sign-in had returned.
        intro.onActivityResult(9001, Activity.RESULT_OK, account);
        // Registration has completed once the server's user id, "2" here, is saved.
        idleUntil(() -> settings.getSettingsValue("user_id").equals("2"));

        UsernameActivity change = Robolectric.buildActivity(UsernameActivity.class).setup().get();
        EditText field = change.findViewById(R.id.username);
        // The field starts with the current stored username.
        assertEquals("juma", field.getText().toString());
        field.setText("");
        change.findViewById(R.id.change).performClick();
        // An empty name is refused locally with a toast. No request is sent, which the count of
        // one below confirms.
        assertEquals("Tafadhari, andika 'Username'", ShadowToast.getTextOfLatestToast());

        field.setText("amina");
        change.findViewById(R.id.change).performClick();
        // The button stays disabled while the request is pending and is enabled again once the
        // refusal arrives.
        assertFalse(change.findViewById(R.id.change).isEnabled());
        String taken = "Jina \"amina\" limeshachukuliwa / The username \"amina\" is already taken";
        idleUntil(() -> taken.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.findViewById(R.id.change).isEnabled());
        assertFalse(change.isFinishing());
        // Only the "amina" attempt reached the server; the empty one sent nothing.
        assertEquals(1, changeRequests());
        assertEquals("juma", settings.getSettingsValue("username"));
    }
}
