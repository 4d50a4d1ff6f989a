/*
 * Result part of a preload reply; Gson maps its JSON key data to a list of widget models.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.WidgetModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreloadRpcResult {

    @SerializedName("data")
    public List<WidgetModel> widgets;
}
