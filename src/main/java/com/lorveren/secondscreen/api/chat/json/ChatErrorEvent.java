/*
 * Chat event whose "data" object is parsed into a ChatErrorModel that describes the failure.
 */
package com.lorveren.secondscreen.api.chat.json;

import com.lorveren.secondscreen.api.model.ChatErrorModel;
import com.google.gson.annotations.SerializedName;

public class ChatErrorEvent extends ChatEvent {

    @SerializedName("data")
    public ChatErrorModel error;

}
