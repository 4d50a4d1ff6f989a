/*
 * Fragment that only inflates a static rules layout; it has no state or arguments.
 */
package com.lorveren.secondscreen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorveren.secondscreen.R;

/**
 * The chat's communication rules, opened from ChatInfoDialog.
 */
public class CommunicationRules extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.communication_rules, container, false);
    }
}
