package com.sydetra.app.thaipyn.appcore.adapter;

import android.content.Context;

import java.util.List;

/**
 * Expandable list whose groups are keys of type T, each holding a list of children of type D.
 */
public abstract class AppChildParametrisedExpandableListAdapter<T, D> extends AppGroupParametrisedExpandableListAdapter<T, List<D>> {

    public AppChildParametrisedExpandableListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(getGroup(groupPosition)).size();
    }

    @Override
    public D getChild(int groupPosition, int childPosition) {
        return groups.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
}
