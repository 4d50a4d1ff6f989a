/*
 * Holds a single url string, set once through the constructor.
 */
package com.lorveren.secondscreen.event;

public class OnGetPixelEvent {
    public String url;

    public OnGetPixelEvent(String url) {
        this.url = url;
    }
}
