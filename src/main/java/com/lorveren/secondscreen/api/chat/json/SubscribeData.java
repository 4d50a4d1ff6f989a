/*
 * Subscription payload holding the list of messages under its "history" key.
 */
package com.lorveren.secondscreen.api.chat.json;

import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;

import java.util.List;

public class SubscribeData {

    public List<ChatMessageModel> history;
}
