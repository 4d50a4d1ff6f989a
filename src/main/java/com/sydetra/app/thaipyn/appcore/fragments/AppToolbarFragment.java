/*
 * Makes each subclass fragment take part in the options menu once its activity has been created.
 */
package com.sydetra.app.thaipyn.appcore.fragments;

import android.os.Bundle;

public abstract class AppToolbarFragment extends AppSaveInstanceStateFragment
{
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
