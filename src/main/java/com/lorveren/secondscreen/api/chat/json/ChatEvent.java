/*
 * Common envelope fields shared by chat events; isError is true only when the error field equals
 * "message", and any other value, including null, counts as no error.
 */
package com.lorveren.secondscreen.api.chat.json;

import com.lorveren.secondscreen.api.chat.EventType;
import com.google.gson.annotations.SerializedName;

public class ChatEvent {

    public static final String ERROR_MESSAGE = "message";

    @SerializedName("call_id")
    public String callId;
    public String error;
    public EventType event;


    public boolean isError() {
        return ERROR_MESSAGE.equals(error);
    }
}
