// Stand-in for the appcompat-v7 ActionBarDrawerToggle: after syncState() the toolbar shows a
// framework menu icon whose click opens the drawer at START, or closes it when it is open.
// The icon's content description is the open or the close string, whichever a click would do.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final CharSequence openText;
    private final CharSequence closeText;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar,
                                 int openRes, int closeRes) {
        this.drawer = drawer;
        this.toolbar = toolbar;
        openText = activity.getText(openRes);
        closeText = activity.getText(closeRes);
    }

    public void syncState() {
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        describe(drawer.isDrawerOpen(GravityCompat.START));
    }

    private void describe(boolean open) {
        toolbar.setNavigationContentDescription(open ? closeText : openText);
    }

    /**
     * Empty here. The library toggle turns its icon between menu and arrow as the drawer slides.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        describe(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        describe(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
