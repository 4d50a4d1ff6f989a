/*
 * Names the event field values of incoming chat frames; ChatClient's Gson reads them through
 * fromApi.
 */
package com.lorveren.secondscreen.api.chat;

public enum  EventType {
    EVENT_SUBSCRIBE("subscribe"), EVENT_MESSAGE("message"), EVENT_ERROR("error"), EVENT_DELETE("deletemessage"),
    GET_HISTORY("gethistory"), EVENT_UNKNOWN("unknown");

    private String eventType;

    EventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * The match is exact and case-sensitive, so any other string, such as Message, becomes
     * EVENT_UNKNOWN.
     */
    public static EventType fromApi(String rawType) {
        for (EventType eventType : values()) {
            if (eventType.eventType.equals(rawType)) {
                return eventType;
            }
        }
        return EVENT_UNKNOWN;
    }

    public String getEventType() {
        return eventType;
    }
}
