/*
 * Error object of a JSON-RPC reply, with a numeric code and message text.
 */
package com.lorveren.secondscreen.api.json;

public class JsonError {
    public int code;
    public String message;
}
