/*
 * Error object read from a video API reply; its message becomes the failure text.
 */
package com.lorveren.secondscreen.api.json;

public class VideoMoreError {
    public int code;
    public String message;
}
