/*
 * Runs AppApiRequests through the support LoaderManager for one activity. load wraps the request
 * and its callback in an ApiLoaderCallback, records it, and starts a loader under the request's
 * loaderId. On success or failure, the loader is destroyed and unrecorded before the callback gets
 * the outcome. The lifecycle methods destroy the recorded loaders whose request's destroyEvent
 * matches that lifecycle event.
 */
package com.sydetra.app.thaipyn.appcore.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sydetra.app.thaipyn.appcore.api.loader.AppApiLoader;
import com.sydetra.app.thaipyn.appcore.api.loader.AppApiLoaderCallback;
import com.sydetra.app.thaipyn.appcore.api.loader.AppApiLoaderResult;
import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;
import com.sydetra.app.thaipyn.appcore.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AppApiLoaderManager {
    private List<ApiLoaderCallback> loaders;
    private FragmentActivity owner;
    private LoaderManager loaderManager;

    public AppApiLoaderManager(FragmentActivity owner) {
        this.loaders = new ArrayList<>();
        this.owner = owner;
        this.loaderManager = owner.getSupportLoaderManager();
    }

    public <T> void load(AppApiRequest request, LoadCompleteCallback<T> callback) {
        // When the device is offline, a network request is dropped silently, with no callback; a
        // non-network request always runs.
        if (NetworkUtils.isOnline(owner) || !request.isNetwork) {
            initLoader(new ApiLoaderCallback<T>(owner, request, callback));
        }
    }

    private <D> void initLoader(ApiLoaderCallback<D> loaderCallbacks) {
        loaders.add(loaderCallbacks);
        // initLoader reuses an existing loader with the same id, so two live requests sharing a
        // loaderId would share one loader.
        loaderManager.initLoader(loaderCallbacks.request.loaderId, null, loaderCallbacks);
    }

    private void destroyLoader(ApiLoaderCallback loaderCallbacks) {
        loaders.remove(loaderCallbacks);
        loaderManager.destroyLoader(loaderCallbacks.request.loaderId);
    }

    public void onPause() {
        destroyLoaders(AppApiRequest.DestroyEvent.PAUSE);
    }

    public void onStop() {
        destroyLoaders(AppApiRequest.DestroyEvent.STOP);
    }

    public void onDestroy() {
        destroyLoaders(AppApiRequest.DestroyEvent.DESTROY);
    }

    private void destroyLoaders(AppApiRequest.DestroyEvent destroyEvent) {
        for (int i = 0; i < loaders.size(); i++) {
            ApiLoaderCallback loaderCallbacks = loaders.get(i);
            if (loaderCallbacks.request.destroyEvent == destroyEvent) {
                destroyLoader(loaderCallbacks);
                // destroyLoader removes the entry at index i, shifting the next entry into i, so
                // the index is stepped back to visit it.
                i--;
            }
        }
    }

    class ApiLoaderCallback<T> extends AppApiLoaderCallback<AppApiResponse<T>> {
        private Context context;
        private AppApiRequest request;
        private LoadCompleteCallback<T> callback;

        public ApiLoaderCallback(Context context, AppApiRequest request, LoadCompleteCallback<T> callback) {
            this.context = context;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onSuccess(AppApiResponse<T> result) {
            // Destroying first frees the id and removes the entry before the callback runs, in
            // case the callback starts a new load.
            destroyLoader(this);
            if (callback != null) {
                // The callback receives the unwrapped result field, not the response.
                callback.onLoaded(result.result);
            }
        }

        @Override
        public void onFail(AppApiErrorResponse error) {
            destroyLoader(this);
            if (callback != null) {
                callback.onFail(error);
            }
        }

        @Override
        public Loader<AppApiLoaderResult<AppApiResponse<T>>> onCreateLoader(int id, Bundle args) {
            // Builds the AppApiLoader that runs this callback's request.
            return new AppApiLoader<>(context, request);
        }
    }

    public interface LoadCompleteCallback<T> {

        void onLoaded(T result);

        void onFail(AppApiErrorResponse errorEvent);
    }
}
