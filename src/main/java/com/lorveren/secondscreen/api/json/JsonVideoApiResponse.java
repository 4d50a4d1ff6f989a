/*
 * Gson target holding a single string field read from the JSON key q4.
 */
package com.lorveren.secondscreen.api.json;

public class JsonVideoApiResponse {
    public String q4;
}
