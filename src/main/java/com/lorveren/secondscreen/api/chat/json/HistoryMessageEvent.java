/*
 * Chat event whose "data" object wraps a History list of messages.
 */
package com.lorveren.secondscreen.api.chat.json;

import com.google.gson.annotations.SerializedName;

public class HistoryMessageEvent extends ChatEvent {

    @SerializedName("data")
    public History data;
}
