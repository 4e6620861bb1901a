/*
 * Tests Google sign-in from IntroductionActivity. The Google button on page 0 asks for the sign-in
 * action for a result, and the test delivers its own result through onActivityResult with email,
 * name and photo extras. A result with no account sends nothing and leaves the loading panel
 * hidden. An account sends register, stores its id and email and moves to page 1. A known account
 * restores its id, key and preferences and finishes the intro. With the server stopped, the panel
 * stays up until a Network Error toast.
 */
package com.apps.stonek.zinazosomwa.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.apps.stonek.zinazosomwa.AppHarness;
import com.apps.stonek.zinazosomwa.MainActivity;
import com.apps.stonek.zinazosomwa.R;
import com.google.android.gms.auth.api.Auth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: Google sign-in and registration from the intro and from the drawer header. */
public class SignInTest extends AppHarness {

    /** Presses the Google button on page 0 and hands back the sign-in screen's result. */
    private static View signIn(IntroductionActivity intro, Intent result) {
        OnboardingTest.settle(intro, 0);
        intro.mViewPager.findViewWithTag("google_btn").performClick();
        IntentForResult asked = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(Auth.SIGN_IN_ACTION, asked.intent.getAction());
        // The sign-in screen never runs here; the captured request code is paired with the result
        // this test chooses, as the system would deliver it.
        intro.onActivityResult(asked.requestCode, Activity.RESULT_OK, result);
        // The panel is returned so that each test can check it right after the result is handled.
        return intro.findViewById(R.id.loadingPanel);
    }

    private static Intent account(String email, String name) {
        return new Intent().putExtra("email", email).putExtra("name", name).putExtra("photo", "http://127.0.0.1/p.png");
    }

    @Test
    public void newAccountIsRegisteredAndGoesOnToThePreferences() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // An empty intent carries no email, so nothing is registered and the panel stays GONE.
        View loading = signIn(intro, new Intent());
        assertEquals(View.GONE, loading.getVisibility());

        signIn(intro, account("juma@example.com", "Juma Ali"));
        idleUntil(() -> intro.mViewPager.getCurrentItem() == 1);
        // only the result with an account was registered
        assertEquals(1, server.received().stream().filter(r -> r.optString("request").equals("register")).count());
        assertEquals("juma@example.com", sent("register").getString("email"));
        assertEquals("2", settings.getSettingsValue("user_id"));
        assertEquals("juma@example.com", settings.getSettingsValue("email"));
        // the request is logged only in its encrypted form
        assertTrue(ShadowLog.getLogsForTag("Request").stream().noneMatch(line -> line.msg.contains("juma@example.com")));
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void drawerPromptSignsInAKnownAccountAndRestoresItsSettings() throws Exception {
        // No registeredReader() call is made here, so the drawer header shows the prompt to link a
        // Google account.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = main.findViewById(R.id.profile);
        assertTrue(shows(header, "Unganisha 'Google Account'"));
        header.performClick();
        IntroductionActivity intro = startNext(IntroductionActivity.class);

        signIn(intro, account("amina@example.com", "Amina Juma"));
        idleUntil(intro::isFinishing);
        startNext(MainActivity.class);
        // The test saved none of these values, so they can only come from the reply for this
        // account.
        assertEquals("1", settings.getSettingsValue("user_id"));
        assertEquals("a1b2c3d4e5f6", settings.getSettingsValue("sec_key"));
        assertEquals("no", settings.getSettingsValue("udaku"));
        assertEquals("en_sw", settings.getSettingsValue("language"));
    }

    @Test
    public void failedRegistrationHidesTheLoadingPanelAndSaysSo() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // With the server stopped, the register request fails: the panel is shown at once and
        // hidden only when the failure is handled.
        server.stop();
        View loading = signIn(intro, account("juma@example.com", "Juma Ali"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        idleUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("", settings.getSettingsValue("user_id"));
    }
}
