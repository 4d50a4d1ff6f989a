/*
 * Request that only holds a URL in a public field; it has no RPC method or params.
 */
package com.lorveren.secondscreen.api.request;

import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;

public class GetPixelRequest extends AppApiRequest {

    public String url;

    public GetPixelRequest(String url) {
        this.url = url;
    }
}
