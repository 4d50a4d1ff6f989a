/*
 * Bundles a widget, the answer picked in it and the project id into one object describing a click
 * on an answer.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.model.WidgetAnswerModel;
import com.lorveren.secondscreen.api.model.WidgetModel;

public class OnAnswerClickEvent {

    public WidgetModel widgetModel;
    public WidgetAnswerModel widgetAnswerModel;
    public int projectId;

    public OnAnswerClickEvent(WidgetModel widgetModel, WidgetAnswerModel widgetAnswerModel, int projectId) {
        this.widgetModel = widgetModel;
        this.widgetAnswerModel = widgetAnswerModel;
        this.projectId = projectId;
    }
}
