/*
 * Lets the user set a TV program's before value with a seek bar, in steps of 0, 5, 15 or 30
 * minutes. The program comes serialized in the arguments. Its before value sets the starting step,
 * and a label shows the minutes for the current step. Save writes the chosen minutes back into the
 * program and hands the program to the listener, while close only notifies the listener. Both then
 * dismiss the dialog.
 */
package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.TvProgramModel;

public class SelectPushBeforeDialog extends BaseDialogFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    @Bind(R.id.close)
    ImageView close;

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.time)
    TextView time;

    @Bind(R.id.save)
    TextView save;

    @Bind(R.id.seek)
    SeekBar seek;
    private TvProgramModel program;
    /**
     * Kept only on this instance, not in the arguments. onDismiss and onAccept skip it when it is
     * null.
     */
    private OnDialogDismissListener listener;

    public static SelectPushBeforeDialog getInstance(TvProgramModel program,
                                                     OnDialogDismissListener onDialogDismissListener) {
        Bundle args = new Bundle();
        args.putSerializable("programs", program);
        SelectPushBeforeDialog beforeDialog = new SelectPushBeforeDialog();
        beforeDialog.setArguments(args);
        beforeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Not cancelable, so the back key does not close it; here it closes through the close and
        // save buttons.
        beforeDialog.setCancelable(false);
        beforeDialog.setOnDialogDismissListener(onDialogDismissListener);
        return beforeDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_push_before_dialog, container, false);
        // Binding here, not in onViewCreated, means the fields are set before super.onViewCreated
        // and the code after it run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        program = (TvProgramModel) getArguments().getSerializable("programs");

        title.setText(program.title);

        // Stored minutes snap to a step. For example, before = 10 gives step 3, so the label reads
        // 30 minutes, and saving without moving the bar writes 30.
        seek.setProgress(minutesToProgress(program.before));
        // The label is built from the snapped step, so it matches what save would store. The
        // listener is attached only afterwards, so this setProgress triggers no callback.
        time.setText(getString(R.string.before_minutes, progressToMinutes(seek.getProgress())));

        close.setOnClickListener(this);
        save.setOnClickListener(this);
        seek.setOnSeekBarChangeListener(this);
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        this.listener = listener;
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
                onDismiss();
                break;
            case R.id.save:
                // Writes the chosen minutes into the program object taken from the arguments
                // before that object is passed to the listener.
                program.before = progressToMinutes(seek.getProgress());
                onAccept();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so any change in progress rewrites the label.
        time.setText(getString(R.string.before_minutes, progressToMinutes(progress)));
    }

    /**
     * Steps 0, 1 and 2 map to 0, 5 and 15 minutes; any other step, such as 3, gives 30.
     */
    private int progressToMinutes(int progress) {
        int minutes;
        switch (progress) {
            case 0:
                minutes = 0;
                break;
            case 1:
                minutes = 5;
                break;
            case 2:
                minutes = 15;
                break;
            default:
                minutes = 30;
                break;
        }
        return minutes;
    }

    /**
     * The inverse of progressToMinutes for 0, 5 and 15. Any other value, for example 45 or -1,
     * lands on step 3, which is 30 minutes.
     */
    private int minutesToProgress(int minutes) {
        int minutesProgress;
        switch (minutes) {
            case 0:
                minutesProgress = 0;
                break;
            case 5:
                minutesProgress = 1;
                break;
            case 15:
                minutesProgress = 2;
                break;
            default:
                minutesProgress = 3;
                break;
        }
        return minutesProgress;
    }

    /**
     * Nothing happens when a drag starts or stops; the label follows onProgressChanged instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    protected void onDismiss() {
        if (listener != null) listener.onDialogDismiss();
        dismiss();
    }

    /**
     * The listener receives the program with its updated before value before the dialog closes.
     */
    protected void onAccept() {
        if (listener != null) listener.onDialogAccept(program);
        dismiss();
    }

    /**
     * Close leads to onDialogDismiss, and save leads to onDialogAccept with the edited program.
     */
    public interface OnDialogDismissListener {
        void onDialogDismiss();
        void onDialogAccept(TvProgramModel program);
    }
}
