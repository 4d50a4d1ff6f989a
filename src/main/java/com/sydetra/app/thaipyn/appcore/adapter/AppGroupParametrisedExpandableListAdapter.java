/*
 * Base for expandable lists whose groups are the keys of an insertion-ordered map to per-group
 * data D. The group at a position is the key inserted at that position, and the group id is just
 * the position. Child handling is left to subclasses.
 */
package com.sydetra.app.thaipyn.appcore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AppGroupParametrisedExpandableListAdapter<T, D> extends BaseExpandableListAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected Map<T, D> groups;

    public AppGroupParametrisedExpandableListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = new LinkedHashMap<>();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        // Copies the key set to an array on every call, so each lookup costs time in proportion to
        // the group count; the position must lie in 0 to count minus one.
        return (T) groups.keySet().toArray()[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
}
