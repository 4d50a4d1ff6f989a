/*
 * Result part that maps the JSON key data to a ScoreModel, the same shape as ScoreRpcResult.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.ScoreModel;
import com.google.gson.annotations.SerializedName;

public class ScoreRpsResult{
    @SerializedName("data")
    public ScoreModel score;
}
