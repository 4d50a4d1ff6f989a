/*
 * Result part of a push list reply; Gson maps its JSON key data to a list of push models.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.PushModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushListRpsResult {
    @SerializedName("data")
    public List<PushModel> pushModels;
}
