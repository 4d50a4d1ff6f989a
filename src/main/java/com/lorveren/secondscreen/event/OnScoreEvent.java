/*
 * Bundles a widget, its int project id, its long series id and a ScoreType into one scoring
 * object.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.model.ScoreType;
import com.lorveren.secondscreen.api.model.WidgetModel;

public class OnScoreEvent {

    public WidgetModel widgetModel;
    public int projectId;
    public long seriesId;
    public ScoreType scoreType;

    public OnScoreEvent(WidgetModel widgetModel, int projectId, long seriesId, ScoreType scoreType) {
        this.widgetModel = widgetModel;
        this.projectId = projectId;
        this.seriesId = seriesId;
        this.scoreType = scoreType;
    }
}
