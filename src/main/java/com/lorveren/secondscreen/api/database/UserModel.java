/*
 * ORM table USER_MODEL that holds a locally stored user profile: name, social tag, server user id,
 * password, email and avatar URL. Each field maps to the column named by the matching constant
 * declared above the fields.
 */
package com.lorveren.secondscreen.api.database;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;

@Table(name = UserModel.TABLE_NAME)
public class UserModel extends Model {

    public static final String TABLE_NAME = "USER_MODEL";
    public static final String USER_NAME = "USER_NAME";
    public static final String SOCIAL = "SOCIAL";
    /**
     * Same column name as LastMessageModel.USER_ID, although the two constants belong to different
     * tables.
     */
    public static final String USER_ID = "USER_SERVER_ID";
    public static final String AVATAR_URL = "AVATAR_URL";
    public static final String EMAIL = "USER_EMAIL";
    public static final String PASSWORD = "USER_PASSWORD";

    @Column(name = USER_NAME)
    public String userName;

    @Column(name = SOCIAL)
    public String social;

    @Column(name = USER_ID)
    public long serverUserId;

    @Column(name = PASSWORD)
    public String password;

    @Column(name = EMAIL)
    public String email;

    @Column(name = AVATAR_URL)
    public String avatarUrl;

}
