/*
 * Holds the outcome of one API call as a response or an error. Each factory sets one field and
 * leaves the other null, and AppApiLoaderCallback tells the cases apart by testing error.
 */
package com.sydetra.app.thaipyn.appcore.api.loader;

import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public class AppApiLoaderResult<T extends AppApiResponse>
{
    public final T result;
    public final AppApiErrorResponse error;

    public AppApiLoaderResult(T result, AppApiErrorResponse error)
    {
        this.result = result;
        this.error = error;
    }

    public static <T extends AppApiResponse> AppApiLoaderResult<T> newSuccess(T result)
    {
        return new AppApiLoaderResult<T>(result, null);
    }

    public static <T extends AppApiResponse> AppApiLoaderResult<T> newError(AppApiErrorResponse error)
    {
        return new AppApiLoaderResult<T>(null, error);
    }
}
