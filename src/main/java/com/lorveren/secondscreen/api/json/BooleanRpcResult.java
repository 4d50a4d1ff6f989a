/*
 * Result part whose JSON key data Gson maps to a boolean named result.
 */
package com.lorveren.secondscreen.api.json;

import com.google.gson.annotations.SerializedName;

public class BooleanRpcResult {
    @SerializedName("data")
    public boolean result;
}
