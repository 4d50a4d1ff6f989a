/*
 * Chat event carrying a subscription payload whose history lists earlier messages.
 */
package com.lorveren.secondscreen.api.chat.json;

public class ChatSubscribeEvent extends ChatEvent {

    public SubscribeData data;

}
