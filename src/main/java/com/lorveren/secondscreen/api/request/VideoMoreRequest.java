/*
 * Base for requests with flat string params: every instance starts with app_id, and each subclass
 * constructor adds its own entries after it.
 */
package com.lorveren.secondscreen.api.request;

import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class VideoMoreRequest extends AppApiRequest {

    /**
     * LinkedHashMap keeps insertion order, so app_id stays first and the other entries follow in
     * the order they were put.
     */
    protected Map<String, String> params = new LinkedHashMap<>();

    public VideoMoreRequest() {
        params.put("app_id", "YOUR_APP_ID");
    }

    public Map<String, String> getParams() {
        return params;
    }
}
