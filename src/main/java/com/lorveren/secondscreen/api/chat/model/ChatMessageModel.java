/*
 * Chat message parsed by Gson from JSON keys such as "id", "user_id", "user_name" and "message";
 * isMy tells whether the sender's id matches User.getUserId().
 */
package com.lorveren.secondscreen.api.chat.model;

import com.lorveren.secondscreen.api.chat.ChatMessageType;
import com.lorveren.secondscreen.api.chat.UserType;
import com.lorveren.secondscreen.utils.User;
import com.google.gson.annotations.SerializedName;

public class ChatMessageModel {

    @SerializedName("id")
    public int messageId;

    @SerializedName("group_id")
    public int groupId;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("user_type")
    public UserType userType;

    @SerializedName("message")
    public String message;

    @SerializedName("parent_user_name")
    public String parentUserName;

    public ChatMessageType chatMessageType;

    /**
     * Compares against User.getUserId() on every call rather than caching the result, so the
     * answer follows any later change to that id.
     */
    public boolean isMy() {
        return userId == User.getUserId();
    }
}
