/*
 * Wraps a single API result value of type T.
 */
package com.sydetra.app.thaipyn.appcore.api.response;

public class AppApiResponse<T>
{
    public T result;

    public AppApiResponse(T result)
    {
        this.result = result;
    }
}
