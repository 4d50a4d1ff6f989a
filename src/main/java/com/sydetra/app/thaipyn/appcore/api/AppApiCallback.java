/*
 * Result contract for a request: success receives the typed AppApiResponse subclass, and failure
 * receives an AppApiErrorResponse.
 */
package com.sydetra.app.thaipyn.appcore.api;

import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public interface AppApiCallback<R extends AppApiResponse> {

    void onSuccess(R response);

    void onFail(AppApiErrorResponse errorEvent);
}
