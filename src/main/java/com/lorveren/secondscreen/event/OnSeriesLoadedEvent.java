/*
 * Holds the SeriesModel that was loaded, set once through the constructor.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.model.SeriesModel;

public class OnSeriesLoadedEvent {

    public SeriesModel seriesModel;

    public OnSeriesLoadedEvent(SeriesModel seriesModel) {
        this.seriesModel = seriesModel;
    }
}
