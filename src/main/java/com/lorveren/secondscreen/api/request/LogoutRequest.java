/*
 * Request with isNetwork set to false and no fields or params of its own.
 */
package com.lorveren.secondscreen.api.request;

import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;

public class LogoutRequest extends AppApiRequest {

    public LogoutRequest() {
        isNetwork = false;
    }
}
