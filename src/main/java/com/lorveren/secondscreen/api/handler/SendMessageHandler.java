/*
 * Send-message handler whose behaviour comes entirely from BooleanResponseHandler, which
 * dispatches the boolean result of the call.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.request.SendMessageRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public class SendMessageHandler extends BooleanResponseHandler<SendMessageRequest, AppApiResponse<Boolean>>{

    public SendMessageHandler(SendMessageRequest request) {
        super(request);
    }

}
