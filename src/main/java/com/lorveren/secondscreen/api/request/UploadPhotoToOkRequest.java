/*
 * Request that only holds the image URL in a public field; it sets no RPC method or params.
 */
package com.lorveren.secondscreen.api.request;

import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;

public class UploadPhotoToOkRequest extends AppApiRequest {

    public String imageUrl;

    public UploadPhotoToOkRequest(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
