package com.galvadex.services;

import android.os.IBinder;

/**
 * Life of the bound recording service, reported by AudioRecordServiceLauncher.
 */
public interface AudioRecordEventListener {

    /**
     * The service is bound; binder is its AudioRecordService.LocalBinder.
     */
    void onServicePrepared(IBinder binder);

    /**
     * The service is going away (released or disconnected).
     */
    void onServiceShutdown();
}
