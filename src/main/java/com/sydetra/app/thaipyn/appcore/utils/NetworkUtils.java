package com.sydetra.app.thaipyn.appcore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity state. updateState remembers the last seen state so a connectivity broadcast is
 * acted on only when the state really changed.
 */
public class NetworkUtils
{
    private static final NetworkUtils instance = new NetworkUtils();

    // The app starts assuming a connection, so the first broadcast while online changes nothing.
    private boolean lastStatus = true;

    public static NetworkUtils getInstance()
    {
        return instance;
    }

    public static boolean isOnline(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads the current state and returns true when it differs from the last one.
     */
    public synchronized boolean updateState(Context context)
    {
        boolean online = isOnline(context);
        boolean changed = online != lastStatus;
        lastStatus = online;
        return changed;
    }

    public synchronized boolean isLastUpdateStatus()
    {
        return lastStatus;
    }
}
