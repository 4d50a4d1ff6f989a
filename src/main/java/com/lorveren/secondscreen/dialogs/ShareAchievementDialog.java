/*
 * Shares an achievement. On top of the inherited share dialog, it shows the achievement's share
 * message and its image at the model's own size. It also posts its own EventBus events for a
 * successful share, for closing, and for awarding the sharing score.
 */
package com.lorveren.secondscreen.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.AchievementModel;
import com.lorveren.secondscreen.api.model.ScoreType;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.request.StatWidgetRequest;
import com.lorveren.secondscreen.event.OnAchievementsShareEvent;
import com.lorveren.secondscreen.event.OnScoreEvent;
import com.lorveren.secondscreen.event.OnShareWidgetEvent;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class ShareAchievementDialog extends ShareDialog {

    @Bind(R.id.share_image)
    ImageView image;

    /**
     * The id is kept under "series_ids" and later sent as the series id of the score event; the
     * model is stored as a Serializable.
     */
    public static ShareAchievementDialog getInstance(AchievementModel model, long id) {
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        args.putLong("series_ids", id);
        ShareAchievementDialog shareDialog = new ShareAchievementDialog();
        shareDialog.setArguments(args);
        shareDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return shareDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // title and model come from the parent class, and the parent's onViewCreated runs first.
        title.setText(model.getShareMessage());
        // The image view takes the achievement's width and height as layout pixels; for example, a
        // size of 200 by 120 gives a 200 by 120 view before Picasso loads the image into it.
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width = model.getSize().width;
        lp.height = model.getSize().height;
        image.setLayoutParams(lp);
        Picasso.with(getActivity()).load(model.getImageUrl(null)).into(image);
    }

    @Override
    protected void sendOnSuccessStatistic(int networkId) {
        StatWidgetRequest.SocialType socialType = getSocialType(networkId);
        EventBus.getDefault().post(new OnAchievementsShareEvent(socialType, OnShareWidgetEvent.StatType.SUCCESS));
    }

    @Override
    protected void onClose() {
        // The cancel event carries the model cast to AchievementModel, together with the inherited
        // projectId.
        EventBus.getDefault().post(new OnAchievementsShareEvent((AchievementModel) model, projectId, OnShareWidgetEvent.StatType.CANCEL));
    }

    @Override
    protected void sendScore() {
        // The score event carries an empty WidgetModel, 0, and the stored series id, which is 0 if
        // none was stored. The success dialog is shown before this one is dismissed.
        EventBus.getDefault().post(new OnScoreEvent(
                new WidgetModel(),
                0,
                getArguments().getLong("series_ids", 0),
                ScoreType.SCORE_SHARING));
        showSuccessDialog();
        dismiss();
    }
}
