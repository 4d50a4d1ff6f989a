/*
 * Chat event whose "data" object carries the id and group of a deleted message.
 */
package com.lorveren.secondscreen.api.chat.json;

import com.lorveren.secondscreen.api.chat.model.ChatDeleteMessageModel;
import com.google.gson.annotations.SerializedName;

public class ChatDeleteEvent extends ChatEvent {

    @SerializedName("data")
    public ChatDeleteMessageModel deleteMessageModel;
}
