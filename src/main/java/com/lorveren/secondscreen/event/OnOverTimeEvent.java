/*
 * Holds the widget model for an over-time notice and no other data.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.model.WidgetModel;

public class OnOverTimeEvent {

    public WidgetModel widgetModel;

    public OnOverTimeEvent(WidgetModel widgetModel) {
        this.widgetModel = widgetModel;
    }
}
