/*
 * Maps an upload URL response, with Gson filling each annotated field from the snake_case JSON key
 * named in its annotation.
 */
package com.lorveren.secondscreen.api.json.ok;

import com.google.gson.annotations.SerializedName;

public class UploadUrlResponse {

    @SerializedName("expires_ms")
    public String expiresMs;

    @SerializedName("photo_ids")
    public String[] photoIds;

    @SerializedName("upload_url")
    public String uploadUrl;

    /**
     * This field has no annotation, so Gson matches it to the JSON key "expires" by its own name.
     */
    public String expires;
}
