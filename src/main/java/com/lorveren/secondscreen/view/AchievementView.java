package com.lorveren.secondscreen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.AchievementModel;
import com.squareup.picasso.Picasso;

/**
 * One achievement in the profile grid: its image, its name and a mark while it is new.
 */
public class AchievementView extends LinearLayout {
    private ImageView image;
    private TextView name;
    private View newMark;

    public AchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.achievement_view_layout, this, true);
        image = findViewById(R.id.achievement_image);
        name = findViewById(R.id.achievement_name);
        newMark = findViewById(R.id.achievement_new);
    }

    public void setAchievement(AchievementModel achievement) {
        // A null path clears the image a recycled row may still show.
        Picasso.with(getContext()).load(TextUtils.isEmpty(achievement.imageSrc) ? null : achievement.imageSrc).into(image);
        name.setText(achievement.name);
        newMark.setVisibility(achievement.isNew ? VISIBLE : GONE);
    }
}
