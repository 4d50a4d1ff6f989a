/*
 * Reference to a deleted message: its id plus its "group_id" group number.
 */
package com.lorveren.secondscreen.api.chat.model;

import com.google.gson.annotations.SerializedName;

public class ChatDeleteMessageModel {

    public int id;

    @SerializedName("group_id")
    public int groupId;
}
