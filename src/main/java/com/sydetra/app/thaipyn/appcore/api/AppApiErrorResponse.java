/*
 * Error result that pairs an ApiError kind with an optional message; the one-argument constructor
 * leaves restErrorMessage null.
 */
package com.sydetra.app.thaipyn.appcore.api;

public class AppApiErrorResponse {
    public final ApiError error;
    public String restErrorMessage;

    public AppApiErrorResponse(ApiError error) {
        this.error = error;
    }

    public AppApiErrorResponse(ApiError error, String restErrorMessage) {
        this.error = error;
        this.restErrorMessage = restErrorMessage;
    }
}
