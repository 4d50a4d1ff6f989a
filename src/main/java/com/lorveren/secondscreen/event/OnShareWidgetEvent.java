/*
 * Holds a widget, its project id and the stage of sharing that was reached.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.model.WidgetModel;

public class OnShareWidgetEvent {

    public WidgetModel widgetModel;
    public int projectId;
    public StatType statType;

    public OnShareWidgetEvent(WidgetModel widgetModel, int projectId, StatType statType) {
        this.widgetModel = widgetModel;
        this.projectId = projectId;
        this.statType = statType;
    }

    /**
     * Share stages: opened, completed or cancelled; OnAchievementsShareEvent reuses this enum.
     */
    public enum StatType {
        OPEN, SUCCESS, CANCEL,
    }
}
