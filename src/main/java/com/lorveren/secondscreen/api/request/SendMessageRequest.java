/*
 * RPC call "chat/question" that sends the message text together with the current user id.
 */
package com.lorveren.secondscreen.api.request;

import com.lorveren.secondscreen.utils.User;

public class SendMessageRequest extends RpcRequest {

    public SendMessageRequest(String text) {
        method = "chat/question";

        params.addProperty("user_id", User.getUserId());
        params.addProperty("message", text);
    }
}
