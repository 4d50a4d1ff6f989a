package com.lorveren.secondscreen.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorveren.secondscreen.R;

/**
 * Tells that a newer version of the app is out; update opens the app's store page.
 */
public class NewVersionDialog extends BaseDialogFragment implements View.OnClickListener {

    public static NewVersionDialog getInstance() {
        NewVersionDialog dialog = new NewVersionDialog();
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
        ((TextView) view.findViewById(R.id.message)).setText(R.string.new_version_message);
        ((TextView) view.findViewById(R.id.positive)).setText(R.string.new_version_update);
        ((TextView) view.findViewById(R.id.negative)).setText(R.string.new_version_later);
        view.findViewById(R.id.positive).setOnClickListener(this);
        view.findViewById(R.id.negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.positive) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
        dismiss();
    }
}
