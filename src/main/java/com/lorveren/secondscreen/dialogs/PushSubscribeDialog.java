/*
 * Untitled notice dialog that shows the "message" argument, with a close button that dismisses it.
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
 * Tells the user that a programme reminder was added or removed; the text comes in "message".
 */
public class PushSubscribeDialog extends BaseDialogFragment implements View.OnClickListener {

    public static PushSubscribeDialog getInstance(Bundle args) {
        PushSubscribeDialog dialog = new PushSubscribeDialog();
        // args must not be null and should hold the message string, since onViewCreated reads
        // getArguments directly.
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // setCancelable is not called, so the DialogFragment default applies and back also closes
        // it.
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.push_subscribe_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.message)).setText(getArguments().getString("message"));
        // Close is the only wired button.
        view.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
