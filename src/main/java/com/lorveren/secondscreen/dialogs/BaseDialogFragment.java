/*
 * Base for the dialog fragments here: when the view is created, it makes the dialog window's
 * background transparent and sets the dim amount behind the dialog to 0.9, where 1 is fully dark.
 */
package com.lorveren.secondscreen.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.9f);
    }

}
