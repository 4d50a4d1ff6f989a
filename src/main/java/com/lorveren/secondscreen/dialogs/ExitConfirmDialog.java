/*
 * Confirm dialog that finishes the hosting activity on yes; no only dismisses.
 */
package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;

import com.lorveren.secondscreen.R;

/**
 * Asks whether to leave the app; yes finishes the host activity.
 */
public class ExitConfirmDialog extends ConfirmDialog {

    public static ExitConfirmDialog getInstance(Bundle args) {
        return prepare(new ExitConfirmDialog(), args);
    }

    @Override
    protected int[] texts() {
        // The order matters: message, positive, negative, as ConfirmDialog reads them.
        return new int[]{R.string.exit_confirm_message, R.string.exit_confirm_yes, R.string.exit_confirm_no};
    }

    @Override
    protected void onPositive() {
        getActivity().finish();
    }
}
