/*
 * Holds an answer id read from "answer_id" together with its integer percent.
 */
package com.lorveren.secondscreen.api.model;

import com.google.gson.annotations.SerializedName;

public class AnswerModel {

    @SerializedName("answer_id")
    public long answerId;

    public int percent;
}
