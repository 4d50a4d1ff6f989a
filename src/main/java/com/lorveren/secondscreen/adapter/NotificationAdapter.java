/*
 * Splits TV programs into two expandable-list groups, subscribed and not subscribed, each keyed by
 * a localized title. sort rebuilds both groups from the held program list, so it has to run again
 * after subscriptions change. Every group is forced open whenever its header is drawn, and each
 * child row's holder is told whether it is its group's last row.
 */
package com.lorveren.secondscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.viewholder.NotificationChildViewHolder;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.sydetra.app.thaipyn.appcore.adapter.AppChildParametrisedExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends AppChildParametrisedExpandableListAdapter <String, TvProgramModel> {

    private List<TvProgramModel> programs;

    public NotificationAdapter(final Context context, final List<TvProgramModel> programs) {
        super(context);
        this.programs = programs;
        sort();
    }

    public void sort() {
        // Clearing first lets repeated calls rebuild the groups rather than add to them; both
        // groups are put even when empty.
        groups.clear();
        List<TvProgramModel> subscribe = new ArrayList<>();
        List<TvProgramModel> notSubscribe = new ArrayList<>();
        for (TvProgramModel program : programs) {
            if (program.isSubscribe) {
                subscribe.add(program);
            } else {
                notSubscribe.add(program);
            }
        }
        groups.put(context.getString(R.string.you_subscribe), subscribe);
        groups.put(context.getString(R.string.you_not_subscribe), notSubscribe);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notification_group, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition));
        // Position 0 gets the red background, and every other position shares the second colour.
        convertView.setBackgroundResource(groupPosition == 0 ? R.color.application_red : R.color.program_time_will_be_text);
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NotificationChildViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_notification_child, parent, false);
            holder = new NotificationChildViewHolder(convertView);
        } else {
            // Recycled rows reuse the holder kept in the view's tag instead of building a new one.
            holder = (NotificationChildViewHolder) convertView.getTag();
        }
        holder.setObject(getChild(groupPosition, childPosition));
        // With 4 children, only childPosition 3 is flagged as the last row.
        holder.setLast(getChildrenCount(groupPosition) - 1 == childPosition);
        return convertView;
    }
}
