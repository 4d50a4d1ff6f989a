/*
 * Dialog with an auth button and a close button. Auth posts an OnClickEvent carrying R.id.auth on
 * the default EventBus, and either button then dismisses the dialog.
 */
package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.event.OnClickEvent;

import de.greenrobot.event.EventBus;

/**
 * Shown when a signed-out user tries to write to the chat. Its button leads to the login screen
 * the same way the profile's login button does.
 */
public class RequiredAuthorizationDialog extends BaseDialogFragment implements View.OnClickListener {

    public static RequiredAuthorizationDialog getInstance(Bundle args) {
        RequiredAuthorizationDialog dialog = new RequiredAuthorizationDialog();
        // The args are not read here, so null is fine.
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.required_authorization_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.auth).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the auth button posts; close just falls through to dismiss.
        if (v.getId() == R.id.auth) {
            // The event carries the button's id, so any subscriber handling R.id.auth clicks
            // reacts to it.
            EventBus.getDefault().post(new OnClickEvent(R.id.auth));
        }
        dismiss();
    }
}
