/*
 * Result part of an auth reply; Gson reads the token from the auth_token key.
 */
package com.lorveren.secondscreen.api.json;

import com.google.gson.annotations.SerializedName;

public class AuthRpcResult {

    @SerializedName("auth_token")
    public String authToken;

}
