/*
 * Holds an int visibility value for the chat, set by the constructor.
 */
package com.lorveren.secondscreen.event;

public class OnChangeChatVisibilityEvent {
    public int visibility;

    public OnChangeChatVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }
}
