/*
 * Holds the target screen for branding and, through the second constructor, a FeedPage. The
 * one-argument constructor leaves feedPage null, so readers must handle both cases.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.specialproject.FeedPage;

public class OnShowBrandingEvent {
    public FeedPage feedPage;

    /**
     * Includes NONE and NOT_ASSIGNED as two separate values.
     */
    public enum ScreenTarget {
        NONE, FEED, PROFILE, COMMENTS, TV_PROGRAM, SPECIAL_PAGE, NOT_ASSIGNED
    }

    public ScreenTarget screenTarget;

    public OnShowBrandingEvent(ScreenTarget screenTarget) {
        this.screenTarget = screenTarget;
    }

    public OnShowBrandingEvent(ScreenTarget screenTarget, FeedPage feedPage) {
        this.screenTarget = screenTarget;
        this.feedPage = feedPage;
    }
}
