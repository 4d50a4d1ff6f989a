/*
 * Reads only the error field of a reply; VideoMoreRequestHandler treats null as success.
 */
package com.lorveren.secondscreen.api.json;

public class VideoMoreJsonResponse {
    public VideoMoreError error;
}
