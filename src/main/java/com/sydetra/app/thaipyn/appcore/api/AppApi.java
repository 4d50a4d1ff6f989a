package com.sydetra.app.thaipyn.appcore.api;

import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

/**
 * Entry point of the API layer: finds the handler registered for the request's class and runs it.
 */
public class AppApi
{
    public static <R extends AppApiRequest, T extends AppApiResponse> void makeRequestForResult(R request, AppApiCallback<T> callback)
    {
        AppApiHandlerFactory.<R, T>getHandler(request).processForResult(callback);
    }
}
