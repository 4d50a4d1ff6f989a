/*
 * Holds the chat message model that a reply refers to, set once through the constructor.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;

public class OnCommentReplyEvent {

    public ChatMessageModel messageModel;

    public OnCommentReplyEvent(ChatMessageModel messageModel) {
        this.messageModel = messageModel;
    }
}
