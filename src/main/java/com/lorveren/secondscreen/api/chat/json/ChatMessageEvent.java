/*
 * Chat event whose "data" object is parsed into a single ChatMessageModel chat message.
 */
package com.lorveren.secondscreen.api.chat.json;

import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.google.gson.annotations.SerializedName;

public class ChatMessageEvent extends ChatEvent {

    @SerializedName("data")
    public ChatMessageModel messageModel;
}
