/*
 * Keeps fragment state in a member Bundle across view recreation. onPause saves into that bundle.
 * onViewCreated binds views with ButterKnife, then calls defaultInit the first time or
 * onRestoreFragmentState once a pause has filled the bundle. The bundle lasts only as long as the
 * fragment instance, and the system's savedInstanceState is not read.
 */
package com.sydetra.app.thaipyn.appcore.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

public abstract class AppSaveInstanceStateFragment extends Fragment
{
    protected Bundle savedState;

    @Override
    public void onPause()
    {
        super.onPause();

        // The same bundle is reused on every pause, so keys from earlier saves stay unless
        // overwritten.
        if (savedState == null)
        {
            savedState = new Bundle();
        }

        onSaveFragmentState(savedState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // Binding comes first so that defaultInit and onRestoreFragmentState can use the bound
        // views.
        ButterKnife.bind(this, view);

        if (savedState == null)
        {
            defaultInit();
        }
        else
        {
            onRestoreFragmentState(savedState);
        }
    }

    public void onSaveFragmentState(Bundle outState)
    {

    }

    public void onRestoreFragmentState(@NonNull Bundle savedState)
    {

    }

    public void defaultInit()
    {

    }
}
