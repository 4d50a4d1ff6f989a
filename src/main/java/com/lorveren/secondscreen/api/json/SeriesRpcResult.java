/*
 * Result part of a series reply; Gson maps its JSON key data to a SeriesModel.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.SeriesModel;
import com.google.gson.annotations.SerializedName;

public class SeriesRpcResult {
    @SerializedName("data")
    public SeriesModel series;


}
