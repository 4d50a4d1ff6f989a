/*
 * Push-subscription handler that adds nothing to BooleanResponseHandler, which sends the request
 * and dispatches its boolean result.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.request.PushSubscribeRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public class PushSubscribeHandler extends BooleanResponseHandler<PushSubscribeRequest, AppApiResponse<Boolean>>{

    public PushSubscribeHandler(PushSubscribeRequest request) {
        super(request);
    }
}
