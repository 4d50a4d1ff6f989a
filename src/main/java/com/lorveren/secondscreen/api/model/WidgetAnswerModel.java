/*
 * One widget answer with an id, a position index, a percent, its text and a correctness flag,
 * sortable by index.
 */
package com.lorveren.secondscreen.api.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetAnswerModel implements Comparable<WidgetAnswerModel>, Serializable {
    @SerializedName("answer_id")
    public long answerId;

    public int index;
    public int percent;
    public String text;
    @SerializedName("is_correct")
    public boolean isCorrect;

    @Override
    public int compareTo(@NonNull WidgetAnswerModel another) {
        // Sorts ascending by index, so answers with indices 0, 2, 1 sort to 0, 1, 2.
        return index - another.index;
    }
}
