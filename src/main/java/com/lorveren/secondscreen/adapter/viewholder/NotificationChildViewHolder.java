/*
 * Row for one TV program in a notification list: it shows the title, a reminder time in minutes
 * before and a subscribe toggle. Taps on the toggle or the time become EventBus events that carry
 * the program, and the row itself changes nothing. setObject must run before any click, since
 * onClick posts the stored program.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.lorveren.secondscreen.event.OnSubscribeChangeEvent;
import com.lorveren.secondscreen.event.OnSubscribeTimeChangeEvent;
import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

import de.greenrobot.event.EventBus;

public class NotificationChildViewHolder extends ViewHolder<TvProgramModel> implements View.OnClickListener {

    @Bind(R.id.title) public TextView title;
    @Bind(R.id.time) public TextView time;
    @Bind(R.id.state) public ToggleButton state;
    @Bind(R.id.divider) public View divider;

    /**
     * Program from the last setObject call; every click event sends it.
     */
    TvProgramModel program;

    public NotificationChildViewHolder(View itemView) {
        super(itemView);
        state.setOnClickListener(this);
        time.setOnClickListener(this);
    }

    @Override
    public void setObject(TvProgramModel object) {
        program = object;

        title.setText(object.title);

        // The program's before value fills the format argument of the before_minutes string.
        time.setText(view.getResources().getString(R.string.before_minutes, object.before));
        state.setChecked(object.isSubscribe);
        // Visibility follows the model's isSubscribe, not the toggle, so tapping the toggle
        // changes it only once setObject runs again.
        time.setVisibility(program.isSubscribe ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time:
                EventBus.getDefault().post(new OnSubscribeTimeChangeEvent(program));
                break;

            case R.id.state:
                EventBus.getDefault().post(new OnSubscribeChangeEvent(program));
                break;
        }
    }

    /**
     * isLast true hides the divider under this row; false shows it.
     */
    public void setLast(boolean isLast) {
        divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

}
