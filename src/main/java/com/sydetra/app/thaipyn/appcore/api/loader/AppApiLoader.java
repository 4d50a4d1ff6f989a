/*
 * Runs one API request through a support-library Loader and keeps its outcome, so that a later
 * start replays it instead of requesting again. onStartLoading either redelivers the stored result
 * or calls AppApi.makeRequestForResult. The callback wraps a success or a failure in an
 * AppApiLoaderResult, stores it and delivers it.
 */
package com.sydetra.app.thaipyn.appcore.api.loader;

import android.content.Context;
import android.support.v4.content.Loader;

import com.sydetra.app.thaipyn.appcore.api.AppApi;
import com.sydetra.app.thaipyn.appcore.api.AppApiCallback;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public class AppApiLoader<R extends AppApiRequest, T extends AppApiResponse> extends Loader<AppApiLoaderResult<T>>
{
    /**
     * Stays null until one of the callbacks fires; after that, onStartLoading never issues the
     * request again.
     */
    private AppApiLoaderResult<T> result;

    private final R request;

    public AppApiLoader(Context context, R request)
    {
        super(context);
        this.request = request;
    }

    @Override
    protected void onStartLoading()
    {
        if (result != null)
        {
            deliverResult(result);
        }
        else
        {
            // Only reached before any outcome has been stored.
            AppApi.makeRequestForResult(request, new AppApiCallback<T>()
            {
                @Override
                public void onSuccess(T response)
                {
                    result = AppApiLoaderResult.newSuccess(response);
                    deliverResult(result);
                }

                @Override
                public void onFail(AppApiErrorResponse error)
                {
                    // Errors are stored like successes, so a restart replays the failure rather
                    // than retrying.
                    result = AppApiLoaderResult.newError(error);
                    deliverResult(result);
                }
            });
        }
    }
}
