/*
 * Carries a raw JSON photos object plus error message, error code and error data fields.
 */
package com.lorveren.secondscreen.api.json.ok;

import com.google.gson.JsonObject;

public class PostPhotoResponse {

    public JsonObject photos;

    public String error_msg;
    public int error_code;
    public String error_data;
}
