/*
 * Builds one outgoing chat command as JSON. The constructor fills the fields every command
 * carries, the add methods put optional fields in data and return this for chaining, and toString
 * wraps it all as command, request_id and data.
 */
package com.lorveren.secondscreen.api.chat;

import com.lorveren.secondscreen.Prefs;
import com.lorveren.secondscreen.utils.HashFunction;
import com.lorveren.secondscreen.utils.User;
import com.google.gson.JsonObject;

public class ChatServerMessage {

    private ChatMethod method;
    private String requestId;
    private JsonObject data;

    /**
     * Every command carries the user id and name, the auth token as call_id and the group id.
     */
    public ChatServerMessage(ChatMethod method, int groupId) {
        this.method = method;
        requestId = createRequestId();
        data = new JsonObject();
        data.addProperty("user_id", User.getUserId());
        data.addProperty("user_name", User.getUserName());
        data.addProperty("call_id", Prefs.getInstance().getAuthToken());
        data.addProperty("group_id", groupId);
    }

    /**
     * An MD5 of the auth token followed by the current time in milliseconds, so two commands built
     * in the same millisecond get the same id.
     */
    private String createRequestId() {
        return HashFunction.md5(Prefs.getInstance().getAuthToken() + System.currentTimeMillis());
    }

    public ChatServerMessage addMessage(String message) {
        data.addProperty("message", message);
        return this;
    }

    public ChatServerMessage addParentMessageId(int parentMessageId) {
        data.addProperty("parent_id", parentMessageId);
        return this;
    }

    public ChatServerMessage addLastMessageId(int messageId) {
        data.addProperty("last_message_id", messageId);
        return this;
    }

    public ChatServerMessage addLimit(int limit) {
        data.addProperty("limit", limit);
        return this;
    }

    @Override
    public String toString() {
        JsonObject serverJson = new JsonObject();
        serverJson.addProperty("command", method.getMethod());
        serverJson.addProperty("request_id", requestId);
        serverJson.add("data", data);
        return serverJson.toString();
    }
}
