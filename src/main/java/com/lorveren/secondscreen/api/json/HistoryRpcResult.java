/*
 * Result part of a history reply; Gson maps its JSON key data to a list of chat message models.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryRpcResult {

    @SerializedName("data")
    public List<ChatMessageModel> messages;
}
