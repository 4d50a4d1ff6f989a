/*
 * Gson target that wraps a list of TV program models under the key models.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.TvProgramModel;

import java.util.List;

public class TvProgramResponse {
    public List<TvProgramModel> models;
}
