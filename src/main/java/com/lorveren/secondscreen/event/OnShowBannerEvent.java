/*
 * Adds nothing to OnShowBrandingEvent: both constructors pass straight to super, so the two differ
 * only by type.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.specialproject.FeedPage;

public class OnShowBannerEvent extends OnShowBrandingEvent {
    public OnShowBannerEvent(ScreenTarget screenTarget, FeedPage feedPage) {
        super(screenTarget, feedPage);
    }

    public OnShowBannerEvent(ScreenTarget screenTarget) {
        super(screenTarget);
    }
}
