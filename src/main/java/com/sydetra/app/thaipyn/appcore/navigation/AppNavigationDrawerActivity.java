/*
 * Activity base that wires up a navigation drawer fragment whenever content is set. It also lets
 * the back key close an open drawer before going back. A layout passed to setContentView must hold
 * an AppNavigationDrawerFragment under R.id.navigation_drawer and a view under R.id.drawer_layout
 * for the lookup and cast to work.
 */
package com.sydetra.app.thaipyn.appcore.navigation;

import com.sydetra.app.thaipyn.appcore.R;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;

public abstract class AppNavigationDrawerActivity extends AppToolBarActivity
{
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Runs after super so the inflated layout and its fragment can be found.
        initNavigationDrawer();
    }

    protected void initNavigationDrawer()
    {
        // Set up the drawer.
        AppNavigationDrawerFragment navigationDrawerFragment = (AppNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                findViewById(R.id.drawer_layout));
    }

    public AppNavigationDrawerFragment getNavigationDrawer()
    {
        // Looked up from the fragment manager on each call rather than kept in a field.
        return (AppNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    @Override
    public void onBackPressed()
    {
        // An open drawer is closed instead of going back.
        if (getNavigationDrawer().isDrawerOpen())
        {
            getNavigationDrawer().closeDrawer();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
