/*
 * Lays out achievements three to a list row. The row count is the item count divided by three,
 * rounded up, and row p's holder receives the models at indexes 3p, 3p+1 and 3p+2, with null for
 * any slot past the end of the list.
 */
package com.lorveren.secondscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.viewholder.AchievementViewHolder;
import com.lorveren.secondscreen.api.model.AchievementModel;
import com.sydetra.app.thaipyn.appcore.adapter.AppAdapter;
import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

import java.util.ArrayList;

public class AchievementAdapter extends AppAdapter<AchievementModel> {

    public AchievementAdapter(final Context context) {
        super(context, R.layout.item_achievement_row, new ArrayList<AchievementModel>());
    }

    @Override
    public int getCount() {
        // Rounds up: 7 items give 7/3 = 2 full rows plus one partial row, so 3 rows; 0 items give
        // 0 rows.
        return (objects.size() % 3 == 0) ? objects.size() / 3 : objects.size() / 3 + 1;
    }

    @Override
    public AchievementModel getItem(final int position) {
        // Indexes past the end yield null instead of failing, so the last row can have an empty
        // second or third slot.
        return objects.size() > position ? super.getItem(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ViewHolder<AchievementModel> holder;
        if (null == convertView) {
            holder = createHolder(inflater.inflate(resourceId, parent, false));
        } else {
            holder = (AchievementViewHolder) convertView.getTag();
        }
        holder.setObject(getItem(position * 3));
        ((AchievementViewHolder) holder).setSecond(getItem(position * 3 + 1));
        ((AchievementViewHolder) holder).setThird(getItem(position * 3 + 2));
        return holder.getView();
    }

    @Override
    protected ViewHolder<AchievementModel> createHolder(final View view) {
        return new AchievementViewHolder(view);
    }
}
