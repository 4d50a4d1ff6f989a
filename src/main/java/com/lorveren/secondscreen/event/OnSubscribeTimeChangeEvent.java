/*
 * Holds a TvProgramModel whose subscription time changed, set once through the constructor.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.model.TvProgramModel;

public class OnSubscribeTimeChangeEvent {

    public TvProgramModel model;

    public OnSubscribeTimeChangeEvent(TvProgramModel model) {
        this.model = model;
    }
}
