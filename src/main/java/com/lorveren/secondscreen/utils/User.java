/*
 * Holds the signed-in user as static state loaded from the database. init reads a single UserModel
 * row, and the getters report authorization and fall back to -1 and an empty name when no row was
 * found.
 */
package com.lorveren.secondscreen.utils;

import com.activeandroid.sebbia.query.Select;
import com.lorveren.secondscreen.api.database.UserModel;

/**
 * Class User used for global access to user model object,
 */
public class User {

    /**
     * Null until init runs, or when no row is found. isAuthorized depends only on this being
     * non-null.
     */
    private static UserModel userModel;
    private static final int NO_AUTHORIZED_ID = -1;
    private static final String NO_AUTHORIZED_NAME = "";

    public static void init() {
        // Calling init again re-reads the table and replaces the cached model.
        userModel = new Select().from(UserModel.class).executeSingle();
    }

    public static UserModel getUser() {
        return userModel;
    }

    public static boolean isAuthorized() {
        return userModel != null;
    }

    public static long getUserId() {
        return isAuthorized() ? userModel.serverUserId : NO_AUTHORIZED_ID;
    }

    public static String getUserName() {
        return isAuthorized() ? userModel.userName : NO_AUTHORIZED_NAME;
    }

}
