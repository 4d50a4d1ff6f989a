/*
 * Chat error payload carrying a user id, a request id and a description. The JSON key
 * "error_code_id" is mapped directly to the ErrorType enum field.
 */
package com.lorveren.secondscreen.api.model;

import com.lorveren.secondscreen.api.chat.ErrorType;
import com.google.gson.annotations.SerializedName;

public class ChatErrorModel {

    @SerializedName("user_id")
    public int userId;

    @SerializedName("request_id")
    public String requestId;

    @SerializedName("description")
    public String description;

    @SerializedName("error_code_id")
    public ErrorType errorType;
}
