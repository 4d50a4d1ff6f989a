/*
 * Request that sends the fixed params channel "18", next "6" and prev "1" as strings, after the
 * inherited app_id.
 */
package com.lorveren.secondscreen.api.request;

public class LoadProgramRequest extends VideoMoreRequest {
    public LoadProgramRequest() {
        params.put("channel", "18");
        params.put("next", "6");
        params.put("prev", "1");
    }
}
