/*
 * Fragment base that owns its own AppApiLoaderManager and forwards pause, stop and destroy to it.
 * It also gives access to the host activity's manager. The fragment's manager is created in
 * onAttach, so the lifecycle forwarding and getFragmentLoaderManager rely on onAttach having run
 * first.
 */
package com.sydetra.app.thaipyn.appcore.fragments;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.sydetra.app.thaipyn.appcore.activity.AppActivity;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

public abstract class AppLoaderFragment extends AppToolbarFragment
{
    private AppApiLoaderManager loaderManager;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A fresh manager is built from the host activity on every attach.
        loaderManager = new AppApiLoaderManager(getActivity());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        loaderManager.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        loaderManager.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        loaderManager.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    public AppApiLoaderManager getActivityLoaderManager()
    {
        FragmentActivity activity = getActivity();

        // Also false when no activity is attached, so a detached fragment gets the same
        // RuntimeException as one hosted by a non-AppActivity.
        if (activity instanceof AppActivity)
        {
            return ((AppActivity)activity).getAppLoaderManager();
        }
        else
        {
            throw new RuntimeException( "Parent activity not instance of AppActivity" );
        }
    }

    public AppApiLoaderManager getFragmentLoaderManager()
    {
        return loaderManager;
    }
}
