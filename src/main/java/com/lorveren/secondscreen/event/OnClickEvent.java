/*
 * Holds the int id of the view that was clicked.
 */
package com.lorveren.secondscreen.event;

public class OnClickEvent {

    public int viewId;

    public OnClickEvent(int viewId) {
        this.viewId = viewId;
    }
}
