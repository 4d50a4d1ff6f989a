/*
 * Base for fragments that show a loading dialog or an error dialog through the host activity. All
 * three dialog actions cast getActivity() to AppActivity and go through its postShowDialog and
 * postDismissDialog. The host must therefore be an AppActivity, or the cast throws
 * ClassCastException.
 */
package com.lorveren.secondscreen.fragment;

import android.os.Bundle;

import com.lorveren.secondscreen.dialogs.BaseDialogFragment;
import com.lorveren.secondscreen.dialogs.ErrorDialog;
import com.lorveren.secondscreen.dialogs.LoadingDialog;
import com.sydetra.app.thaipyn.appcore.activity.AppActivity;

public abstract class PopupFragment extends BaseFragment {

    /**
     * Holds only the most recent loading dialog. A second showLoading replaces the reference, so
     * hideLoading then dismisses only the newer dialog.
     */
    private LoadingDialog loadingDialog;

    protected void showLoading() {
        loadingDialog = LoadingDialog.getInstance(new Bundle());
        showDialog(loadingDialog);
    }

    protected void hideLoading() {
        ((AppActivity) getActivity()).postDismissDialog(loadingDialog);
    }

    protected void showDialog(BaseDialogFragment dialog) {
        ((AppActivity) getActivity()).postShowDialog(dialog);
    }

    protected void showErrorDialog(String error) {
        // The error text goes straight into ErrorDialog.getInstance and is shown through the same
        // post path as the loading dialog.
        ErrorDialog errorDialog = ErrorDialog.getInstance(error);
        showDialog(errorDialog);
    }
}
