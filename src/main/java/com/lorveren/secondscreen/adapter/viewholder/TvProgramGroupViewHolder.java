package com.lorveren.secondscreen.adapter.viewholder;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Day header for the schedule. It labels today and tomorrow.
 */
public class TvProgramGroupViewHolder extends ViewHolder<Date> {

    @Bind(R.id.day_date)
    TextView date;

    @Bind(R.id.day_title)
    TextView title;

    private Calendar calendar;
    private int today;

    public TvProgramGroupViewHolder(View itemView) {
        super(itemView);
        calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Today is fixed when the holder is created, in the device time zone.
        today = calendar.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void setObject(Date object) {
        calendar.setTime(object);
        // Only day-of-year is compared; the year is not. "Tomorrow" is exactly today + 1.
        if (today == calendar.get(Calendar.DAY_OF_YEAR)) {
            title.setVisibility(View.VISIBLE);
            title.setText(R.string.today);
            view.setBackgroundResource(R.color.application_red);
        } else if (today + 1 == calendar.get(Calendar.DAY_OF_YEAR)) {
            title.setVisibility(View.VISIBLE);
            title.setText(R.string.tomorrow);
            view.setBackgroundResource(R.color.program_time_will_be_text);
        } else {
            title.setVisibility(View.GONE);
            view.setBackgroundResource(R.color.program_time_will_be_text);
        }
        date.setText(DateFormat.format("dd MMM", object));
    }
}
