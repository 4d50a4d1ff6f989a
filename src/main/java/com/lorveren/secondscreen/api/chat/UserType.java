/*
 * Maps the sender type strings in chat frames to constants.
 */
package com.lorveren.secondscreen.api.chat;

public enum  UserType {
    USER("user"), MODERATOR("moderator"), CTC("ctc");

    private String userType;

    UserType(String userType) {
        this.userType = userType;
    }

    /**
     * Unlike the other chat enums, this one throws on an unknown string, and the exception ends
     * the Gson parse of the whole frame.
     */
    public static UserType fromApi(String rawType) {
        for (UserType userType : values()) {
            if (userType.userType.equals(rawType)) {
                return userType;
            }
        }
        throw new RuntimeException("Unknown user type. User type = " + rawType);
    }

    public String getUserType() {
        return userType;
    }
}
