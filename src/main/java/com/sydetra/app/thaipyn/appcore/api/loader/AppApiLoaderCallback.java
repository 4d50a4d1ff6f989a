/*
 * Adapts the LoaderManager callbacks to AppApiLoaderResult, sending each finished load to
 * onSuccess or onFail. Subclasses must implement only success handling; failures and loader resets
 * do nothing unless overridden.
 */
package com.sydetra.app.thaipyn.appcore.api.loader;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public abstract class AppApiLoaderCallback<T extends AppApiResponse> implements LoaderManager.LoaderCallbacks<AppApiLoaderResult<T>>
{
    @Override
    public void onLoadFinished(Loader<AppApiLoaderResult<T>> loader, AppApiLoaderResult<T> data)
    {
        // A null error counts as success even if result is also null.
        if(data.error == null)
        {
            onSuccess(data.result);
        }
        else
        {
            onFail(data.error);
        }
    }

    public abstract void onSuccess(T response);

    public void onFail(AppApiErrorResponse error)
    {

    }

    @Override
    public void onLoaderReset(Loader<AppApiLoaderResult<T>> loader)
    {

    }
}
