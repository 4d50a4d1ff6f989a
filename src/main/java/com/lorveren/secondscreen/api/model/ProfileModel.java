/*
 * User profile data. The avatar field is filled from JSON "large_avatar_url", and the other fields
 * by their own names.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

public class ProfileModel {

    @SerializedName("large_avatar_url")
    public String avatar;

    public long id;
    public String login;
    public String name;
    public String password;
    public String social;
    public String cookie;
}
