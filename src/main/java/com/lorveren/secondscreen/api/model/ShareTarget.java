/*
 * Lists the four share targets that SharedModel.getImageUrl accepts.
 */
package com.lorveren.secondscreen.api.model;

public enum ShareTarget {
    FACEBOOK,
    TWITTER,
    VK,
    OK
}
