/*
 * Base for yes/no dialogs. A subclass supplies three string resource ids and the positive action.
 * This class inflates the shared layout, fills in its texts and wires both buttons to onClick. The
 * static prepare applies the arguments, the untitled style and cancelability before the dialog is
 * shown.
 */
package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorveren.secondscreen.R;

/**
 * A question with a positive and a negative button; either closes the dialog, the positive one
 * first does what the subclass asks.
 */
public abstract class ConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Generic, so a subclass's getInstance gets its own type back; args may be null.
     */
    protected static <T extends ConfirmDialog> T prepare(T dialog, Bundle args) {
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.setCancelable(true);
        return dialog;
    }

    /** The message, the positive and the negative button's text. */
    protected abstract int[] texts();

    protected abstract void onPositive();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The array must hold at least three ids, in the order message, positive, negative; a
        // shorter one throws ArrayIndexOutOfBoundsException.
        int[] texts = texts();
        ((TextView) view.findViewById(R.id.message)).setText(texts[0]);
        ((TextView) view.findViewById(R.id.positive)).setText(texts[1]);
        ((TextView) view.findViewById(R.id.negative)).setText(texts[2]);
        view.findViewById(R.id.positive).setOnClickListener(this);
        view.findViewById(R.id.negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other click, here the negative button, only dismisses.
        if (view.getId() == R.id.positive) {
            onPositive();
        }
        // Dismisses after onPositive, so the action runs while the dialog is still attached to its
        // activity.
        dismiss();
    }
}
