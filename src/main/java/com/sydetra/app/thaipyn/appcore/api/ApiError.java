package com.sydetra.app.thaipyn.appcore.api;

/**
 * Types of available errors from api
 */
public enum ApiError {

    /**
     * Only the kind of error is named here; text travels in AppApiErrorResponse.restErrorMessage.
     */
    RPC_REQUEST_ERROR,

    VIDEO_API_ERROR,

    PIXEL_API_ERROR,

    VIDEO_MORE_ERROR,

    SQL_ERROR,

    OK_ERROR
}
