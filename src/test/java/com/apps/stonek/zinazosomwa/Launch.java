package com.apps.stonek.zinazosomwa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not a test: the test command's default patterns skip this class).
 * It does the host's part: starts the server stand-in, points the settings at it, launches
 * SplashActivity, runs the main looper and prints the screen that then shows.
 */
public class Launch extends AppHarness {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // SplashActivity chooses the next screen. The loop waits until it asks for one.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class is taken from the intent, so whichever screen Splash chose is built with that
        // same intent.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The condition holds at once, so this runs one 100 ms looper round and lets the first
        // replies render.
        idleUntil(() -> true);
        System.out.println("On screen: " + screen.getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Skips hidden views and views with no part on screen.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // Square brackets mark buttons in the printout.
            System.out.println(view instanceof Button ? "  [" + text + "]" : "  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
