package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorveren.secondscreen.R;

/**
 * Asks whether to leave the app; yes finishes the host activity.
 */
public class ExitConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    public static ExitConfirmDialog getInstance(Bundle args) {
        ExitConfirmDialog dialog = new ExitConfirmDialog();
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.exit_confirm_message);
        ((TextView) view.findViewById(R.id.positive)).setText(R.string.exit_confirm_yes);
        ((TextView) view.findViewById(R.id.negative)).setText(R.string.exit_confirm_no);
        view.findViewById(R.id.positive).setOnClickListener(this);
        view.findViewById(R.id.negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.positive) {
            getActivity().finish();
        }
    }
}
