/*
 * Error dialog whose text is a fixed string resource rather than an argument.
 */
package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lorveren.secondscreen.R;

/**
 * Tells that the network connection is lost.
 */
public class ConnectionLossDialog extends ErrorDialog {

    public static ConnectionLossDialog getInstance() {
        ConnectionLossDialog dialog = new ConnectionLossDialog();
        // An empty bundle still gives getArguments a non-null value.
        dialog.setArguments(new Bundle());
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    protected String getMessage() {
        // Overrides the argument lookup, so no message key is needed.
        return getString(R.string.connection_loss);
    }
}
