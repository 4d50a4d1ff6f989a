/*
 * Holds a widget, the statistic type to record for it, and an optional social type.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.request.StatWidgetRequest;

public class OnStatisticEvent {

    public WidgetModel widgetModel;
    public StatWidgetRequest.StatType statType;
    public StatWidgetRequest.SocialType socialType;

    /**
     * Delegates with a null social type, so an event without a social network always has null
     * there.
     */
    public OnStatisticEvent(WidgetModel widgetModel, StatWidgetRequest.StatType statType) {
        this(widgetModel, statType, null);
    }

    public OnStatisticEvent(WidgetModel widgetModel, StatWidgetRequest.StatType statType, StatWidgetRequest.SocialType socialType) {
        this.widgetModel = widgetModel;
        this.statType = statType;
        this.socialType = socialType;
    }
}
