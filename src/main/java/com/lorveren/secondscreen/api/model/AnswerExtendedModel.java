/*
 * Serializable holder for an answer's image, text and url, each bound by annotation to the JSON
 * key of the same name.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerExtendedModel implements Serializable {

    public AnswerExtendedModel() {
    }

    @SerializedName("img")
    public String img;

    @SerializedName("text")
    public String text;

    @SerializedName("url")
    public String url;
}
