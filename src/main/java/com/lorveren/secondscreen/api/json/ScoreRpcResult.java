/*
 * Result part of a score reply; Gson maps its JSON key data to a ScoreModel.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.ScoreModel;
import com.google.gson.annotations.SerializedName;

public class ScoreRpcResult {

    @SerializedName("data")
    public ScoreModel score;

}
