/*
 * Request with destroyEvent set to COMPLETE and isNetwork set to false; it has no fields or
 * params.
 */
package com.lorveren.secondscreen.api.request;

import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;

public class UpdateLastViewedMessageRequest extends AppApiRequest {

    public UpdateLastViewedMessageRequest() {
        destroyEvent = DestroyEvent.COMPLETE;
        isNetwork = false;
    }
}
