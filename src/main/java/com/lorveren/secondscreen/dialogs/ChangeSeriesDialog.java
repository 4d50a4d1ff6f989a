/*
 * Tells the viewer that a series is on air or has ended, with the look taken from a parcelable
 * special-project controller. getInstance puts the controller and the type's int code into the
 * arguments, and onCreate reads them back. The controller then chooses the layout and fills the
 * background image, and the border takes the controller's colour. Tapping the action button posts
 * a feed-switch event on the default EventBus and closes the dialog.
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
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.event.OnSwitchFeedPageEvent;
import com.lorveren.secondscreen.specialproject.AbstractSpecialProjectController;

import de.greenrobot.event.EventBus;

public class ChangeSeriesDialog extends BaseDialogFragment implements View.OnClickListener {

    @Bind(R.id.title)
    protected TextView title;

    @Bind(R.id.open)
    protected TextView action;

    @Bind(R.id.close)
    protected ImageView close;

    @Bind(R.id.image_background)
    protected ImageView imageView;

    @Bind(R.id.border)
    protected View border;

    /**
     * Both are read back from the arguments in onCreate, so they are set again whenever the
     * fragment is recreated, and every later callback depends on them.
     */
    protected ChangeSeriesDialogType dialogType;
    protected AbstractSpecialProjectController controller;

    /**
     * Only the int code of the type goes into the bundle, and onCreate turns it back into the
     * enum. Because the fragment is cancelable, the back key closes it without posting any event.
     */
    public static ChangeSeriesDialog getInstance(AbstractSpecialProjectController controller, ChangeSeriesDialogType dialogType) {
        Bundle args = new Bundle();
        args.putParcelable("project", controller);
        args.putInt("dialog_type", dialogType.getDialogType());
        ChangeSeriesDialog changeSeriesDialog = new ChangeSeriesDialog();
        changeSeriesDialog.setArguments(args);
        changeSeriesDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        changeSeriesDialog.setCancelable(true);
        return changeSeriesDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = getArguments().getParcelable("project");
        // If the "dialog_type" key is missing, this falls back to ON_AIR's code 0. An unknown code
        // makes fromDialogType throw.
        dialogType = ChangeSeriesDialogType.fromDialogType(getArguments().getInt("dialog_type",
                ChangeSeriesDialogType.ON_AIR.getDialogType()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout resource depends on both the type and the project, so the controller must
        // return one that holds every id the binder requires.
        return inflater.inflate(controller.getDialogRes(dialogType), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        close.setOnClickListener(this);
        action.setOnClickListener(this);
        // END_SERIES, the enum's only other value, gets the texts for a series that has ended.
        if (dialogType == ChangeSeriesDialogType.ON_AIR) {
            title.setText(R.string.now_on_air);
            action.setText(R.string.open);
        } else {
            title.setText(R.string.series_ended);
            action.setText(R.string.see_more_ctc);
        }
        controller.onDialogCreate(dialogType, imageView);
        setDialogBgColor();
    }

    protected void setDialogBgColor() {
        // UNDEFINED_COLOR marks a project with no border colour of its own. In that case the
        // border is set to GONE, so it takes no space in the layout.
        if (controller.getDialogBorderColor() != BaseSecondScreenActivity.UNDEFINED_COLOR) {
            border.setVisibility(View.VISIBLE);
            border.setBackgroundColor(controller.getDialogBorderColor());
        } else {
            border.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view references so the fragment does not hold on to the destroyed view
        // hierarchy.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.open:
                // The event is posted before dismiss, while controller and dialogType are still in
                // use.
                actionClick();
                dismiss();
                break;
        }
    }

    protected void actionClick() {
        // When on air, the event carries the project's own id, for example 7 for a project whose
        // getProjectId returns 7. After a series ends, it carries SECOND_SCREEN_ID instead.
        EventBus.getDefault().post(new OnSwitchFeedPageEvent(dialogType == ChangeSeriesDialogType.ON_AIR ? controller.getProjectId() : SpecialProject.SECOND_SCREEN_ID));
    }

}
