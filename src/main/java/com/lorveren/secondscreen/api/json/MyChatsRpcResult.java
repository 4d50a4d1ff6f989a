/*
 * Result part of a chats reply; Gson maps its JSON key data to a list of MyChatModel.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.MyChatModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyChatsRpcResult {
    @SerializedName("data")
    public List<MyChatModel> chats;
}
