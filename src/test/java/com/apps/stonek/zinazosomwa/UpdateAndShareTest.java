/*
 * Robolectric tests for two paths. MainActivity sends an updates request with version code 24 and
 * then shows a dialog that cannot be cancelled, whose positive button opens the app's store page.
 * A text/plain ACTION_SEND share resolves to PosterActivity alone, which shows the subject as its
 * title and the text as its body.
 */
package com.apps.stonek.zinazosomwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Jobs 16 and 18: the update check on the main screen, and text shared into PosterActivity. */
public class UpdateAndShareTest extends AppHarness {

    @Test
    public void olderVersionShowsTheUpdateDialogWhichOpensTheStore() throws Exception {
        // The harness state must be in place before the build, because setup() runs onCreate,
        // onStart and onResume at once.
        registeredReader();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Returning from setup() does not mean the reply has been handled, so the test waits until
        // some dialog exists.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(24, sent("updates").getInt("version_code"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maboresho (Updates)", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button handler posts the dismissal and the click's work to the main looper,
        // so it is idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.apps.stonek.zinazosomwa", store.getDataString());
    }

    @Test
    public void sharedTextOpensThePosterWithSubjectAndText() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Bei ya sukari").putExtra(Intent.EXTRA_TEXT, "Sukari imepanda bei sokoni.");
        // Resolving through the package manager checks the manifest's intent filters: exactly one
        // activity may accept this send.
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(share, 0);
        assertEquals(1, targets.size());
        assertEquals(PosterActivity.class.getName(), targets.get(0).activityInfo.name);

        // Naming the resolved component gives the built activity the same intent a chooser would
        // deliver.
        share.setClassName(app, targets.get(0).activityInfo.name);
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class, share).setup().get();
        View screen = poster.getWindow().getDecorView();
        assertTrue(shows(screen.findViewById(R.id.title), "Bei ya sukari"));
        assertTrue(shows(screen.findViewById(R.id.body), "Sukari imepanda bei sokoni."));
    }
}
