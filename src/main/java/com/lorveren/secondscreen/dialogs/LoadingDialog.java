/*
 * Untitled dialog showing only the loading layout, with no buttons.
 */
package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorveren.secondscreen.R;

/**
 * Progress shown while a request runs; it can't be cancelled, the caller dismisses it.
 */
public class LoadingDialog extends BaseDialogFragment {

    /**
     * The args are stored as given and not read here.
     */
    public static LoadingDialog getInstance(Bundle args) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Not cancelable, so back and outside taps don't close it; only a dismiss call from code
        // does.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_dialog, container, false);
    }
}
