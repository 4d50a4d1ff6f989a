/*
 * Has no fields, so the class itself is the only information it carries.
 */
package com.lorveren.secondscreen.event;

public class OnChatExpandedEvent {

    public OnChatExpandedEvent(){
        
    }
}
