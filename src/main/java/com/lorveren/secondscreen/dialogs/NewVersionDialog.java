package com.lorveren.secondscreen.dialogs;

import android.content.Intent;
import android.net.Uri;

import com.lorveren.secondscreen.R;

/**
 * Tells that a newer version of the app is out; update opens the app's store page.
 */
public class NewVersionDialog extends ConfirmDialog {

    public static NewVersionDialog getInstance() {
        return prepare(new NewVersionDialog(), null);
    }

    @Override
    protected int[] texts() {
        return new int[]{R.string.new_version_message, R.string.new_version_update, R.string.new_version_later};
    }

    @Override
    protected void onPositive() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
    }
}
