/*
 * Holds the user id, which is read from the JSON key "user_id" into the field id.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

public class AuthModel {

    @SerializedName("user_id")
    public long id;
}
