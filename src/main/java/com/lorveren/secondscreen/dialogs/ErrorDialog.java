/*
 * One-button message dialog. getInstance stores the text under "message", onViewCreated shows it
 * through getMessage, which subclasses may override, and the button only dismisses.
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
 * Shows one message with an OK button; used for errors and for short notices alike.
 */
public class ErrorDialog extends BaseDialogFragment implements View.OnClickListener {

    public static ErrorDialog getInstance(String message) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        // A null message is allowed; the TextView then shows nothing.
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Back and outside taps close it, as the button does.
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.error_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.message)).setText(getMessage());
        view.findViewById(R.id.dialog_button).setOnClickListener(this);
    }

    protected String getMessage() {
        // The fragment manager keeps the arguments, so the text survives recreation, unlike a
        // field.
        return getArguments().getString("message");
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
