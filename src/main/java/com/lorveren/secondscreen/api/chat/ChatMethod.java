/*
 * Command names the client writes into the command field of each outgoing chat frame.
 */
package com.lorveren.secondscreen.api.chat;

public enum ChatMethod {
    SUBSCRIBE("subscribe"), UNSUBSCRIBE("unsubscribe"), MESSAGE("message"), GET_HISTORY("gethistory");

    private String method;

    ChatMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
