/*
 * Holds a feed page as an int, unlike OnResetFeedEvent, which holds an object.
 */
package com.lorveren.secondscreen.event;

public class OnSwitchFeedPageEvent {

    public int feedPage;

    public OnSwitchFeedPageEvent(int feedPage) {
        this.feedPage = feedPage;
    }
}
