/*
 * Holds the FeedPage object to reset, set once through the constructor.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.specialproject.FeedPage;

public class OnResetFeedEvent {
    public FeedPage feedPage;

    public OnResetFeedEvent(FeedPage feedPage) {
        this.feedPage = feedPage;
    }
}
