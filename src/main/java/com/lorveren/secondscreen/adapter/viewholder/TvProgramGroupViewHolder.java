/*
 * Draws a schedule day header from a Date: a today or tomorrow title, each with its own
 * background, or no title for other days, plus the date as day and short month.
 */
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

public class TvProgramGroupViewHolder extends ViewHolder<Date> {

    @Bind(R.id.day_date)
    TextView date;

    @Bind(R.id.day_title)
    TextView title;

    private Calendar calendar;
    /**
     * Set and read only inside setObject.
     */
    private int today;

    public TvProgramGroupViewHolder(View itemView) {
        super(itemView);
        calendar = GregorianCalendar.getInstance();
    }

    @Override
    public void setObject(Date object) {
        // Today and tomorrow are taken at each bind, in the device time zone, as year * 1000 plus
        // day-of-year, so a reused holder and the turn of the year label the right days.
        calendar.setTimeInMillis(System.currentTimeMillis());
        today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // Adding one day rolls the year when needed: a key of Y*1000+365 in a 365-day year becomes
        // (Y+1)*1000+1.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        int tomorrow = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(object);
        // The header date is keyed the same way in the device time zone, unlike the fixed offset
        // used for child rows' start times.
        int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        if (today == day) {
            title.setVisibility(View.VISIBLE);
            title.setText(R.string.today);
            view.setBackgroundResource(R.color.application_red);
        } else if (tomorrow == day) {
            title.setVisibility(View.VISIBLE);
            title.setText(R.string.tomorrow);
            view.setBackgroundResource(R.color.program_time_will_be_text);
        } else {
            title.setVisibility(View.GONE);
            view.setBackgroundResource(R.color.program_time_will_be_text);
        }
        // dd MMM gives a two-digit day and the locale's abbreviated month name.
        date.setText(DateFormat.format("dd MMM", object));
    }
}
