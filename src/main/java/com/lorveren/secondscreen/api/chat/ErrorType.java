/*
 * Maps the numeric error codes of chat error frames to constants.
 */
package com.lorveren.secondscreen.api.chat;

public enum ErrorType {

    URI_EXISTS(-50), STOP_WORDS(-51), USER_BANNED_TEMP(-52), USER_BANNED_FOREVER(-53), UNKNOWN(0);

    private int error;

    ErrorType(int error) {
        this.error = error;
    }

    /**
     * A code with no match, such as -49, falls back to UNKNOWN, as does the code 0.
     */
    public static ErrorType fromApi(int error) {
        for (ErrorType errorType : values()) {
            if (errorType.error == error) {
                return errorType;
            }
        }
        return UNKNOWN;
    }

    public int getError() {
        return error;
    }
}
