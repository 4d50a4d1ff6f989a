/*
 * Row holder that shows up to three achievements side by side: setObject fills the first slot,
 * while setSecond and setThird fill the other two.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.AchievementModel;
import com.lorveren.secondscreen.view.AchievementView;
import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

public class AchievementViewHolder extends ViewHolder<AchievementModel> {
    @Bind(R.id.first)
    AchievementView first;
    @Bind(R.id.second)
    AchievementView second;
    @Bind(R.id.third)
    AchievementView third;

    public AchievementViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setObject(AchievementModel object) {
        first.setAchievement(object);
    }

    public void setSecond(AchievementModel object) {
        // A null achievement hides the slot with INVISIBLE rather than GONE, so the slot keeps its
        // space and the row layout does not shift.
        if (object == null) {
            second.setVisibility(View.INVISIBLE);
            return;
        }

        // Visibility is set again on every call, because a reused holder may have hidden this slot
        // earlier.
        second.setVisibility(View.VISIBLE);
        second.setAchievement(object);
    }

    public void setThird(AchievementModel object){
        if (object == null) {
            third.setVisibility(View.INVISIBLE);
            return;
        }

        third.setVisibility(View.VISIBLE);
        third.setAchievement(object);
    }
}
