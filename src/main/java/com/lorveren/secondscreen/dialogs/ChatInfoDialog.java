/*
 * Tells a chat user why a message was refused: swear words, a link, or a temporary or permanent
 * ban. getInstance stores the error's API code and an optional text. onViewCreated maps the code
 * back to an ErrorType and uses it to pick the icon, the message, whether the time line shows, and
 * the button label. The button then opens either a moderator dialog or the rules screen, and both
 * buttons close this dialog.
 */
package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.chat.ErrorType;
import com.lorveren.secondscreen.fragment.CommunicationRules;
import com.sydetra.app.thaipyn.appcore.activity.AppActivity;

public class ChatInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.message)
    TextView message;
    @Bind(R.id.time_limit)
    TextView timeLimit;
    @Bind(R.id.dialog_button)
    TextView dialogButton;
    /**
     * Set in onViewCreated and read in onClick, so it is always set before any click can arrive.
     */
    private ErrorType errorType;

    /**
     * The message text is shown only for USER_BANNED_TEMP, as the time-limit line; the other types
     * ignore it.
     */
    public static ChatInfoDialog getInstance(ErrorType type, String message) {
        Bundle args = new Bundle();
        args.putInt("dialog_type", type.getError());
        args.putString("message", message);
        ChatInfoDialog infoDialog = new ChatInfoDialog();
        infoDialog.setArguments(args);
        infoDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        infoDialog.setCancelable(true);
        return infoDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.antimat_info_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Decoded from the stored argument each time the view is created, so the type carries over
        // when the fragment is recreated.
        errorType = ErrorType.fromApi(getArguments().getInt("dialog_type"));
        // The two content errors get a 10-sp rules button and no time line. The two ban types get
        // a 14-sp moderator button, and only the temporary ban shows the time line.
        switch (errorType) {
            case STOP_WORDS:
                icon.setImageResource(R.mipmap.ic_popup_antimat);
                message.setText(R.string.chat_message_error_mat);
                timeLimit.setVisibility(View.GONE);
                dialogButton.setText(R.string.communication_rules);
                dialogButton.setTextSize(10);
                break;
            case URI_EXISTS:
                icon.setImageResource(R.mipmap.ic_popup_link_banned);
                message.setText(R.string.chat_message_error_link);
                timeLimit.setVisibility(View.GONE);
                dialogButton.setText(R.string.communication_rules);
                dialogButton.setTextSize(10);
                break;
            case USER_BANNED_TEMP:
                message.setText(R.string.chat_message_error_access_limited);
                icon.setImageResource(R.mipmap.ic_popup_banned);
                timeLimit.setVisibility(View.VISIBLE);
                timeLimit.setText(getArguments().getString("message"));
                dialogButton.setText(R.string.write_to_moderator);
                dialogButton.setTextSize(14);
                break;
            case USER_BANNED_FOREVER:
                message.setText(R.string.chat_message_error_access_limited);
                icon.setImageResource(R.mipmap.ic_popup_banned);
                timeLimit.setVisibility(View.GONE);
                dialogButton.setText(R.string.write_to_moderator);
                dialogButton.setTextSize(14);
                break;
        }
        // close has no bound field, so it is looked up here; clicks on both buttons go to onClick
        // below.
        view.findViewById(R.id.dialog_button).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.dialog_button:
                // Both ban types open the moderator dialog. The other errors switch the activity
                // to the rules screen.
                if (errorType == ErrorType.USER_BANNED_TEMP || errorType == ErrorType.USER_BANNED_FOREVER) {
                    WriteToModeratorDialog writeDialog = new WriteToModeratorDialog();
                    writeDialog.show(getFragmentManager(), writeDialog.getClass().getSimpleName());

                } else {
                    ((AppActivity) getActivity()).switchFragment(new CommunicationRules());
                }
                // Dismissed only after the next dialog or screen has been started, because
                // starting it needs getFragmentManager and getActivity while the fragment is still
                // attached.
                dismiss();
                break;
        }
    }
}
