/*
 * Groups a list of TV programs into one expandable-list group per calendar day, keyed by the start
 * time of each day's first program, by walking the list in order and opening a new group whenever
 * the start day moves on. It also tracks one selected row. getState derives each row's state
 * (upcoming, on air, just ended, ended) from the current time, and that state sets both the row's
 * style and whether it can be selected. A single Calendar field is shared scratch state:
 * getOnAirPosition and getState set it to now before calling isOnAir, which reads it, so that
 * order must be kept.
 */
package com.lorveren.secondscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.viewholder.TvProgramChildViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.TvProgramGroupViewHolder;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.sydetra.app.thaipyn.appcore.adapter.AppChildParametrisedExpandableListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TvProgramAdapter extends AppChildParametrisedExpandableListAdapter<Date, TvProgramModel> {
    /**
     * Marker stored in both coordinates of selectedPosition when no row is selected.
     */
    public static final int NO_SELECTED = -1;

    /**
     * Flat list of the same program objects that go into the groups, in input order, with equal
     * duplicates dropped, so flags later set on grouped objects also show here.
     */
    private List<TvProgramModel> programs;
    /**
     * Scratch calendar used by the constructor to extract day and year, and by the time checks to
     * hold the current moment; isOnAir reads its value.
     */
    Calendar calendar = GregorianCalendar.getInstance();
    private ProgramPosition selectedPosition;

    public TvProgramAdapter(Context context, List<TvProgramModel> programs) {
        super(context);

        // The list must not be empty, because its first element seeds the current day and year
        // before the loop.
        calendar.setTime(programs.get(0).start);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        this.programs = new ArrayList<>();

        // Programs are grouped by the day they start on
        List<TvProgramModel> group = new ArrayList<>();
        for (TvProgramModel program : programs) {
            calendar.setTime(program.start);

            // A program stays in the current group unless its day of year or its year is later
            // than the group's. Example: starts at Mon 10:00, Mon 22:00 and Tue 06:00 give the
            // groups {Mon 10:00, Mon 22:00} and {Tue 06:00}.
            if (day >= calendar.get(Calendar.DAY_OF_YEAR) && year >= calendar.get(Calendar.YEAR)) {
                group.add(program);
            } else {
                // The finished group is stored under the start time of its first program, and a
                // new group opens with this program's day and year.
                groups.put(group.get(0).start, group);

                group = new ArrayList<>();
                group.add(program);
                day = calendar.get(Calendar.DAY_OF_YEAR);
                year = calendar.get(Calendar.YEAR);
            }

            // contains compares with equals, so a duplicate is skipped only in the flat list; the
            // group above still receives it.
            if (!this.programs.contains(program)) {
                this.programs.add(program);
            }
        }

        // Inside the loop a group is stored only when the next day begins, so the last group has
        // to be stored here.
        if (!group.isEmpty()) {
            groups.put(group.get(0).start, group);
        }

        selectedPosition = new ProgramPosition(NO_SELECTED, NO_SELECTED);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TvProgramGroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tv_program_group, parent, false);
            viewHolder = new TvProgramGroupViewHolder(convertView);
        } else {
            viewHolder = (TvProgramGroupViewHolder) convertView.getTag();
        }

        // Each time a header is built, the following statement also expands its group, which keeps
        // the groups open; that call casts the parent to ExpandableListView.
        viewHolder.setObject(getGroup(groupPosition));

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return convertView;
    }

    public List<TvProgramModel> getPrograms() {
        return programs;
    }

    /**
     * Toggles: choosing the selected row again clears the selection, and any other row replaces
     * it.
     */
    public void setSelected(int groupPosition, int childPosition) {
        if (selectedPosition.equals(groupPosition, childPosition)) {
            resetSelected();
        } else {
            selectedPosition.update(groupPosition, childPosition);
        }
    }

    public void resetSelected() {
        selectedPosition.update(NO_SELECTED, NO_SELECTED);
    }

    public boolean hasSelectedProgram() {
        return !selectedPosition.equals(NO_SELECTED, NO_SELECTED);
    }

    /**
     * Reads the child at the stored position, so call it only after hasSelectedProgram returns
     * true.
     */
    public boolean hasSubscribeSelectedProgram() {
        return getChild(selectedPosition.groupPosition, selectedPosition.childPosition).isSubscribe;
    }

    /**
     * Returns null when nothing is selected.
     */
    public TvProgramModel getSelectedProgram() {
        return hasSelectedProgram() ? getChild(selectedPosition.groupPosition, selectedPosition.childPosition) : null;
    }

    /**
     * Marks each grouped program as subscribed when its vmProjectId appears in the list; since the
     * flat list holds the same objects, getPrograms reflects the flags.
     */
    public void setSubscribes(List<String> vmProjectIds) {
        for (List<TvProgramModel> tvProgramModels : groups.values()) {
            for (TvProgramModel tvProgramModel : tvProgramModels) {
                tvProgramModel.isSubscribe = vmProjectIds.contains(tvProgramModel.vmProjectId);
            }
        }
    }

    /**
     * Sets the shared calendar to now, then returns the first on-air program in the order
     * groups.values() yields; when none is on air it falls back to the first row, (0, 0).
     */
    public ProgramPosition getOnAirPosition() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int groupPosition = 0;
        for (List<TvProgramModel> tvProgramModels : groups.values()) {

            for (int i = 0; i < tvProgramModels.size(); i++) {
                if (isOnAir(tvProgramModels.get(i))) {
                    return new ProgramPosition(groupPosition, i);
                }
            }

            groupPosition++;
        }

        return new ProgramPosition(0, 0);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TvProgramChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tv_program_child, parent, false);
            viewHolder = new TvProgramChildViewHolder(convertView);
        } else {
            viewHolder = (TvProgramChildViewHolder) convertView.getTag();
        }

        viewHolder.setObject(getChild(groupPosition, childPosition));
        // The style follows the time-based state, and the last child of a group is flagged
        // separately.
        viewHolder.setStyle(getState(groupPosition, childPosition));
        viewHolder.setLast(getChildrenCount(groupPosition) - 1 == childPosition);

        // The selected row is shown activated, with its on-air marker hidden.
        if (selectedPosition.equals(groupPosition, childPosition)) {
            convertView.setActivated(true);
            viewHolder.onAir.setVisibility(View.GONE);
        } else {
            convertView.setActivated(false);
        }

        return convertView;
    }

    public enum State {
        WILL_BE, ON_AIR, LAST_GONE, GONE
    }

    private State getState(int groupPosition, int childPosition) {
        State state;

        // Groups after index 1 count as upcoming without a clock check; only the first two groups
        // are compared with the current time.
        if (groupPosition > 1) {
            state = State.WILL_BE;
        } else {
            TvProgramModel current = getChild(groupPosition, childPosition);
            // For the final program of the last group, next is the program itself, so once it ends
            // it falls to GONE.
            TvProgramModel next = getNext(groupPosition, childPosition);

            // isOnAir reads this calendar, so it must hold the current time before the checks
            // below.
            calendar.setTimeInMillis(System.currentTimeMillis());
            Date date = calendar.getTime();

            // The checks run in this order, so LAST_GONE wins whenever the next program is on air.
            // Example: current 10:00–11:00 and next 11:00–12:00 at 11:30 give LAST_GONE; at 12:30
            // both have ended, which gives GONE.
            if (date.after(current.end) && isOnAir(next)) {
                state = State.LAST_GONE;
            } else if (isOnAir(current)) {
                state = State.ON_AIR;
            } else if (date.after(current.end) && date.after(next.end)) {
                state = State.GONE;
            } else {
                state = State.WILL_BE;
            }
        }


        return state;
    }

    /**
     * For the last child of a group the next program is the first child of the following group.
     * The last child of the last group has no next program, so it stands for itself.
     */
    private TvProgramModel getNext(int groupPosition, int childPosition) {
        return childPosition + 1 >= getChildrenCount(groupPosition) ?
                (groupPosition + 1 < getGroupCount() ? getChild(groupPosition + 1, 0) : getChild(groupPosition, childPosition))
                : getChild(groupPosition, childPosition + 1);
    }

    /**
     * A program counts as on air only strictly between its start and end, measured against the
     * calendar's current value rather than a fresh clock read, so a program starting exactly then
     * is not yet on air.
     */
    private boolean isOnAir(TvProgramModel current) {
        return calendar.getTime().after(current.start) && calendar.getTime().before(current.end);
    }

    /**
     * Mutable pair of group and child indexes; equals(int, int) is an overload and does not
     * replace Object.equals.
     */
    public class ProgramPosition {
        public int groupPosition;
        public int childPosition;

        public ProgramPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        public boolean equals(int groupPosition, int childPosition) {
            return this.groupPosition == groupPosition && this.childPosition == childPosition;
        }

        public void update(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }
    }

    /**
     * Only rows that are on air or upcoming accept selection; ended rows do not.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        State state = getState(groupPosition, childPosition);
        return state == State.ON_AIR || state == State.WILL_BE;
    }
}
