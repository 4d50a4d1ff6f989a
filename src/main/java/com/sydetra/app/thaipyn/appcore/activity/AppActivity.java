/*
 * Base activity that connects layout binding, API loading, network-change hooks and deferred
 * fragment work. setContentView binds ButterKnife views, and onCreate creates the
 * AppApiLoaderManager. onPause, onStop and onDestroy forward to the loader manager so requests
 * tied to each event are destroyed. A broadcast receiver lives from onResume to onPause and turns
 * changes reported by NetworkUtils into the onConnectionLoss and onConnectionEstablished hooks.
 * Fragment switches and dialog show or dismiss are posted to a Handler, and onDestroy drops any
 * that have not run yet.
 */
package com.sydetra.app.thaipyn.appcore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.sydetra.app.thaipyn.appcore.R;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;
import com.sydetra.app.thaipyn.appcore.utils.NetworkUtils;

public abstract class AppActivity extends AppCompatActivity {
    private AppApiLoaderManager loaderManager;

    /**
     * A hook fires only when NetworkUtils.updateState returns true, and isLastUpdateStatus then
     * picks which of the two hooks runs.
     */
    private final BroadcastReceiver networkStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (checkAction(intent.getAction())) {
                if (NetworkUtils.getInstance().updateState(context)) {
                    if (NetworkUtils.getInstance().isLastUpdateStatus()) {
                        onConnectionEstablished();
                    } else {
                        onConnectionLoss();
                    }
                }
            }
        }

        private boolean checkAction(String action) {
            // Accepts the same two actions that registerReceiver adds to its filter.
            return action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ||
                    action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION);
        }
    };

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getAppLoaderManager creates the manager here unless the activity is already finishing.
        loaderManager = getAppLoaderManager();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after super.setContentView so that the inflated views exist; the other
        // setContentView overloads do not bind.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finishes the activity explicitly once no fragment back
        // stack entries remain.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration in onResume pairs with unregistration in onPause; unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.setPriority(2);
        registerReceiver(networkStateChangeReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Destroys loaders whose request asked to be dropped on PAUSE.
        loaderManager.onPause();
        unregisterReceiver(networkStateChangeReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        loaderManager.onStop();
    }

    @Override
    protected void onDestroy() {
        loaderManager.onDestroy();
        // Removes queued fragment switches and dialog runnables so none of them touch the fragment
        // manager after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * @return Loader manager for loading data via api
     */
    public AppApiLoaderManager getAppLoaderManager() {
        // Creates the manager lazily; if it was never made and the activity is finishing, this
        // returns null.
        if (loaderManager == null && !isFinishing()) {
            loaderManager = new AppApiLoaderManager(this);
        }
        return loaderManager;
    }

    public Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public Fragment findFragmentInContainer() {
        return findFragmentById(R.id.container);
    }

    public void switchFragment(Fragment fragment) {
        switchFragment(R.id.container, fragment);
    }

    public void switchFragment(final int containerViewId, final Fragment fragment) {
        // Posting defers the transaction to a later message on the handler's looper instead of
        // running it inside the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switchFragmentImpl(containerViewId, fragment);
            }
        });
    }

    protected void switchFragmentImpl(int containerViewId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment);
        // Each switch adds a back stack entry named by the fragment's simple class name, so Back
        // returns to the previous fragment.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        // Allowing state loss avoids an exception after state is saved, at the cost that such a
        // transaction can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void postShowDialog(final DialogFragment dialogFragment) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialogFragment != null) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // The dialog is added without a container and tagged with its simple class
                        // name.
                        ft.add(dialogFragment, dialogFragment.getClass().getSimpleName());
                        ft.commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    // Any failure is printed and swallowed, so the caller gets no signal that the
                    // dialog was not shown.
                    e.printStackTrace();
                }
            }
        });
    }

    public void postDismissDialog(final DialogFragment dialogFragment) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialogFragment != null) {
                        dialogFragment.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Called when network connection lost
     */
    protected void onConnectionLoss() {

    }

    /**
     * Called when network connection established after lost
     */
    protected void onConnectionEstablished() {

    }
}
