/*
 * Shows one answer row from an inflated layout: a title, a percentage label and a progress bar,
 * along with the WidgetAnswerModel it stands for. setPercent writes the label and sets the bar.
 * setChecked changes the checked state of both text views and switches the bar drawable between
 * checked and unchecked backgrounds. The model is only stored and returned; nothing here reads it
 * to fill the views.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.WidgetAnswerModel;

/**
 * @noinspection UnusedDeclaration
 */
public class AnswerItem extends LinearLayout {

    private CheckedTextView title;
    private CheckedTextView percent;
    private ProgressBar progress;
    private WidgetAnswerModel answerModel;

    public AnswerItem(Context context) {
        this(context, null);
    }

    public AnswerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the layout's views under this LinearLayout, so the
        // findViewById calls below can find them straight away.
        LayoutInflater.from(context).inflate(R.layout.item_answer_layout, this, true);
        title = findViewById(R.id.answer_title);
        percent = findViewById(R.id.answer_percent);
        progress = findViewById(R.id.progress_percent);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setPercent(int perCent) {
        percent.setText(perCent + "%");
        // The bar gets the complement of the label value, so 30 shows "30%" and sets progress 70.
        progress.setProgress(100 - perCent);
    }

    public void setChecked(boolean checked) {
        title.setChecked(checked);
        percent.setChecked(checked);
        // A fresh drawable is loaded on each call from the resource that getProgressDrawableID
        // picks.
        progress.setProgressDrawable(getResources().getDrawable(getProgressDrawableID(checked)));
    }

    public void setVisibilityProgress(int visibility) {
        // Shows or hides the label and the bar together; the title keeps its own visibility.
        percent.setVisibility(visibility);
        progress.setVisibility(visibility);
    }

    public WidgetAnswerModel getAnswerModel() {
        return answerModel;
    }

    public void setAnswerModel(WidgetAnswerModel answerModel) {
        this.answerModel = answerModel;
    }

    /**
     * This function return drawable id of answer depends checked it or no
     */
    private int getProgressDrawableID(boolean checked) {
        return checked ? R.drawable.bg_checked_answer_progress : R.drawable.bg_answer_progress;
    }


}
