/*
 * Draws one programme row of the TV schedule. setObject writes start time, title, picture and
 * subscription mark from a TvProgramModel; setStyle sets the look for a programme that is past, on
 * air or still to come; setLast hides the divider under the last row. Start times are read through
 * a calendar fixed at GMT+03:00, and the divider height is read from resources once, in the
 * constructor.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.TvProgramAdapter;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.lorveren.secondscreen.view.AutoResizeTextView;
import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TvProgramChildViewHolder extends ViewHolder<TvProgramModel> {

    @Bind(R.id.start_time)
    public TextView startTime;

    @Bind(R.id.on_air)
    public TextView onAir;

    @Bind(R.id.title)
    public AutoResizeTextView title;

    @Bind(R.id.image)
    public ImageView image;

    @Bind(R.id.subscribe)
    public ImageView signed;

    @Bind(R.id.gone_mask)
    public View goneMask;

    @Bind(R.id.divider)
    View divider;


    /**
     * Reused across binds; setObject resets its time on each call.
     */
    private Calendar calendar;
    private int dividerHeight;

    public TvProgramChildViewHolder(View itemView) {
        super(itemView);
        // Fixed offset: a start at 17:05 UTC shows as 20:05 whatever the device time zone.
        calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+03:00"));
        Context context = itemView.getContext();
        dividerHeight = (int)context.getResources().getDimension(R.dimen.program_child_divider_height);
    }

    @Override
    public void setObject(TvProgramModel object) {
        calendar.setTime(object.start);
        // %02d pads hour and minute, so 9 and 5 become 09:05.
        startTime.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        title.setText(object.title);
        // An image is requested only when a URL is present; otherwise a reused row drops the
        // previous programme's request and picture.
        if (!TextUtils.isEmpty(object.img)) {
            Picasso.with(view.getContext()).load(object.img).into(image);
        } else {
            Picasso.with(view.getContext()).cancelRequest(image);
            image.setImageDrawable(null);
        }
        setSigned(object.isSubscribe);
    }

    public void setStyle(TvProgramAdapter.State state) {
        // LAST_GONE and GONE differ only in the mask background, a drawable versus a colour, and
        // both hide the on-air label and subscription mark; ON_AIR and WILL_BE leave the mark as
        // setSigned set it.
        switch (state) {
            case LAST_GONE:
                startTime.setTextAppearance(view.getContext(), R.style.TvProgramTimeOnGone);
                onAir.setVisibility(View.GONE);
                goneMask.setVisibility(View.VISIBLE);
                goneMask.setBackgroundResource(R.drawable.bg_gone_mask_last);
                signed.setVisibility(View.GONE);
                break;
            case GONE:
                startTime.setTextAppearance(view.getContext(), R.style.TvProgramTimeOnGone);
                onAir.setVisibility(View.GONE);
                goneMask.setVisibility(View.VISIBLE);
                goneMask.setBackgroundResource(R.color.gone_mask_start);
                signed.setVisibility(View.GONE);
                break;
            case ON_AIR:
                startTime.setTextAppearance(view.getContext(), R.style.TvProgramTimeOnAirStyle);
                onAir.setVisibility(View.VISIBLE);
                goneMask.setVisibility(View.GONE);
                break;
            case WILL_BE:
                startTime.setTextAppearance(view.getContext(), R.style.TvProgramTimeOnWillBe);
                onAir.setVisibility(View.GONE);
                goneMask.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A last row keeps its divider in the layout at height 0; other rows get the stored
     * dividerHeight.
     */
    public void setLast(boolean isLast) {
        ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
        layoutParams.height = isLast ? 0 : dividerHeight;
        divider.setLayoutParams(layoutParams);
    }

    public void setSigned(boolean isSigned){
        signed.setVisibility(isSigned ? View.VISIBLE : View.GONE);
    }
}
