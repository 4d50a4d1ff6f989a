/*
 * Base holder for one feed widget row: it binds optional views, styles them by the feed page's
 * project id, and fills them from a WidgetModel in setObject. Display and user actions are
 * reported on the default EventBus as pixel, score, statistic, share and show events. Each event
 * is guarded by a flag on the model or part, so it is posted at most once while that flag stays
 * set. Subclasses override applyStyle, setText, setInfoText, setVisibleShareButton and onClick to
 * add their own views and behaviour.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.ScoreType;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.WidgetFlag;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetPartModel;
import com.lorveren.secondscreen.api.request.StatWidgetRequest;
import com.lorveren.secondscreen.event.OnGetPixelEvent;
import com.lorveren.secondscreen.event.OnScoreEvent;
import com.lorveren.secondscreen.event.OnShareWidgetEvent;
import com.lorveren.secondscreen.event.OnShowWidgetEvent;
import com.lorveren.secondscreen.event.OnStatisticEvent;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.utils.User;
import com.lorveren.secondscreen.utils.WidgetUtils;

import de.greenrobot.event.EventBus;

public abstract class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Bind(R.id.description)
    @Nullable
    public TextView description;
    @Bind(R.id.info_string)
    @Nullable
    public TextView infoString;
    @Bind(R.id.share)
    @Nullable
    public ImageButton share;
    @Bind(R.id.separator)
    @Nullable
    public View separator;

    /**
     * Shadows the inherited itemView with the same view given to the constructor; getView and
     * getContext read this copy.
     */
    protected View itemView;
    protected WidgetModel widgetModel;
    /**
     * Only setExternalOnClickListener writes or reads this field.
     */
    protected View.OnClickListener externalOnClickListener;
    protected FeedPage feedPage;

    public FeedViewHolder(View v, FeedPage feedPage) {
        super(v);
        itemView = v;
        // Binding must come before the share check and applyStyle, because both read the bound
        // fields.
        ButterKnife.bind(this, v);
        if (share != null) {
            share.setOnClickListener(this);
        }
        this.feedPage = feedPage;
        // Runs inside the constructor, so an override sees bound views but not fields a subclass
        // constructor assigns afterwards.
        applyStyle();
    }

    protected void applyStyle(){
        // SECOND_SCREEN_ID gets the purple separator and its share background, project ids 3 and
        // 24 get the special-project ones, and any other id keeps the layout's defaults.
        switch (feedPage.getProjectId()){
            case SpecialProject.SECOND_SCREEN_ID:
                WidgetUtils.setViewBackground(separator, R.color.application_purple);
                WidgetUtils.setViewBackground(share, R.drawable.bg_ss_share);
                break;
            case 3:
            case 24:
                WidgetUtils.setViewBackground(separator, R.color.sp_widget_separator);
                WidgetUtils.setViewBackground(share, R.drawable.bg_sp_share);
                break;
        }
    }

    /**
     * Replaces this holder as the share click handler, so a share tap goes to the given listener
     * and this class's onClick no longer posts the share event for it.
     */
    public void setExternalOnClickListener(View.OnClickListener onClickListener){
        this.externalOnClickListener = onClickListener;
        share.setOnClickListener(externalOnClickListener);
    }

    /**
     * Set object to adapter
     */
    public void setObject(WidgetModel object) {
        // The row is hidden first, and nothing in this method makes it visible again.
        itemView.setVisibility(View.GONE);
        widgetModel = object;
        setVisibleShareButton();
        setInfoText();
        setText();
        // The model itself is passed as the part, so its own pixel flags are used for the view
        // pixel.
        onViewEvent(widgetModel);
    }

    public View getView(){
        return itemView;
    }

    public WidgetModel getWidgetModel(){
        return widgetModel;
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    protected void setText() {
        // Requires description to be bound, since the optional binding can leave it null.
        description.setText(widgetModel.shortText);
    }

    /**
     * Empty hook; subclasses fill infoString here.
     */
    protected void setInfoText() {

    }

    protected void setVisibleShareButton() {
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when sharing is off.
        share.setVisibility(widgetModel.allowSharing ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Open url in browser
     */
    protected void toBrowserUrl(String url) {
        // ACTION_VIEW with the parsed URI lets the system choose the app that opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        itemView.getContext().startActivity(intent);
    }

    /**
     * Fire events when widget displayed
     */
    protected void onViewEvent(WidgetPartModel partModel) {
        // The pixel check uses the part's flags while the score check uses the whole widget's
        // flags, so each flipped-to part can fire its own pixel while the widget's view score
        // fires once.
        createPixelEventIfNeeded(partModel, WidgetFlag.FLAG_PIXEL_VIEW, ScoreType.SCORE_VIEW);
        createScoreEventIfNeeded(WidgetFlag.FLAG_SCORE_VIEW, ScoreType.SCORE_VIEW);
    }

    /**
     * Fire events when widget used action
     */
    protected void onActionEvent(WidgetPartModel partModel) {
        // The statistic is posted first and only once per widget, before the pixel and score
        // events.
        sendStatisticIfNeeded();
        createPixelEventIfNeeded(partModel, WidgetFlag.FLAG_PIXEL_ACTION, ScoreType.SCORE_ACTION);
        createScoreEventIfNeeded(WidgetFlag.FLAG_SCORE_ACTION, ScoreType.SCORE_ACTION);
    }

    private void createScoreEventIfNeeded(WidgetFlag widgetFlag, ScoreType scoreType) {
        // All three must hold: an authorized user, the flag not yet set, and a positive score for
        // this type. A score of 0 posts nothing and leaves the flag clear, so a later call can
        // still fire.
        if (User.isAuthorized()
                && !widgetModel.getFlag(widgetFlag)
                && widgetModel.getScore(scoreType) > 0) {
            // Setting the flag before posting turns any repeat call into a no-op, even one made
            // from a subscriber.
            widgetModel.setFlags(widgetFlag);
            EventBus.getDefault().post(new OnScoreEvent(widgetModel, feedPage.getProjectId(), widgetModel.seriesId, scoreType));
        }
    }

    protected void sendStatisticIfNeeded() {
        if (!widgetModel.getFlag(WidgetFlag.FLAG_STATISTIC_ACTION)) {
            widgetModel.setFlags(WidgetFlag.FLAG_STATISTIC_ACTION);
            EventBus.getDefault().post(new OnStatisticEvent(widgetModel, StatWidgetRequest.StatType.ACTION));
        }
    }

    private void createPixelEventIfNeeded(WidgetPartModel partModel, WidgetFlag widgetFlag, ScoreType scoreType) {
        // An empty or null pixel string for this score type skips the event and leaves the flag
        // clear.
        if (!TextUtils.isEmpty(partModel.getPixel(scoreType)) && !partModel.getFlag(widgetFlag)) {
            partModel.setFlags(widgetFlag);
            EventBus.getDefault().post(new OnGetPixelEvent(partModel.getPixel(scoreType)));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the share id is handled here; subclasses call super and then handle their own ids.
        switch (v.getId()) {
            case R.id.share:
                EventBus.getDefault().post(new OnShareWidgetEvent(widgetModel, feedPage.getProjectId(), OnShareWidgetEvent.StatType.OPEN));
                break;
        }
    }

    protected void onShowWidgetEvent() {
        // Posted once per model, guarded by FLAG_IS_SHOWED.
        if (!widgetModel.getFlag(WidgetFlag.FLAG_IS_SHOWED)) {
            widgetModel.setFlags(WidgetFlag.FLAG_IS_SHOWED);
            EventBus.getDefault().post(new OnShowWidgetEvent());
        }
    }
}
