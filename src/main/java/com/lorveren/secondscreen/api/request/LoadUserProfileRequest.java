/*
 * Request whose string params carry the given user id after the inherited app_id.
 */
package com.lorveren.secondscreen.api.request;

public class LoadUserProfileRequest extends VideoMoreRequest {
    public LoadUserProfileRequest(String id) {
        params.put("user_id", id);
    }
}
