/*
 * Result part of a create-score reply; Gson maps its JSON key data to a UserScoreModel.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.UserScoreModel;
import com.google.gson.annotations.SerializedName;

public class CreateUserScoreRpcResult {

    @SerializedName("data")
    public UserScoreModel score;
}
