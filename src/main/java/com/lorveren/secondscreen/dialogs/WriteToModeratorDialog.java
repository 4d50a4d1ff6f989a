/*
 * Dialog with a text field. Send submits the text as a SendMessageRequest through the host
 * activity's loader manager, and the outcome later appears as an ErrorDialog on that activity.
 * Close only dismisses.
 */
package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.request.SendMessageRequest;
import com.sydetra.app.thaipyn.appcore.activity.AppActivity;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

/**
 * Lets a banned user write to the chat moderator (chat/question).
 */
public class WriteToModeratorDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onViewCreated, so it is valid only while the view exists.
     */
    private EditText message;

    public WriteToModeratorDialog() {
        // The style is set in the constructor, since this dialog is made without a factory.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.write_to_moderator_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        message = view.findViewById(R.id.message);
        view.findViewById(R.id.send_message).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_message) {
            String text = message.getText().toString();
            if (TextUtils.isEmpty(text)) {
                // Empty text returns before dismiss, so the dialog stays open.
                return;
            }
            // The host must be an AppActivity, or the cast throws ClassCastException. It is held
            // in a final local for the callbacks, which may run after this dialog is gone.
            final AppActivity activity = (AppActivity) getActivity();
            activity.getAppLoaderManager().load(new SendMessageRequest(text), new AppApiLoaderManager.LoadCompleteCallback<Boolean>() {
                @Override
                public void onLoaded(Boolean result) {
                    // A false result shows the same error text as a failed request.
                    activity.postShowDialog(ErrorDialog.getInstance(activity.getString(result ? R.string.moderator_message_sent : R.string.moderator_message_error)));
                }

                @Override
                public void onFail(AppApiErrorResponse error) {
                    activity.postShowDialog(ErrorDialog.getInstance(activity.getString(R.string.moderator_message_error)));
                }
            });
        }
        // Dismisses right after starting the load, without waiting for the result.
        dismiss();
    }
}
