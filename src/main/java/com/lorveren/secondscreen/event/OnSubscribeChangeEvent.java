/*
 * Holds a TvProgramModel whose subscription changed, set once through the constructor.
 */
package com.lorveren.secondscreen.event;

import com.lorveren.secondscreen.api.model.TvProgramModel;

public class OnSubscribeChangeEvent {

    public TvProgramModel model;

    public OnSubscribeChangeEvent(TvProgramModel model) {
        this.model = model;
    }
}
