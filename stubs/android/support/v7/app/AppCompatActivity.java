// Stand-in for the appcompat-v7 AppCompatActivity: a support-v4 FragmentActivity whose
// "support" action bar is the framework's own ActionBar, built over the given Toolbar.
// The theme must have no window action bar (a framework NoActionBar theme).
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Returns the framework ActionBar, not appcompat's.
        return getActionBar();
    }
}
