/*
 * Handles a StatWidgetRequest, taking all of its processing from BooleanResponseHandler and
 * answering with a Boolean-typed response.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.request.StatWidgetRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public class StatWidgetHandler extends BooleanResponseHandler<StatWidgetRequest, AppApiResponse<Boolean>> {
    /**
     * The request is passed straight to the parent handler.
     */
    public StatWidgetHandler(StatWidgetRequest request) {
        super(request);
    }
}
