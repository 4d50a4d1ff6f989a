/*
 * Holds one chat entry as a name, a message and an isMy flag, all public and set by the
 * constructor.
 */
package com.lorveren.secondscreen.models;

public class ChatModel {

    public String name;
    public String message;
    public boolean isMy;

    public ChatModel(boolean isMy, String name, String message) {
        this.isMy = isMy;
        this.name = name;
        this.message = message;
    }
}
