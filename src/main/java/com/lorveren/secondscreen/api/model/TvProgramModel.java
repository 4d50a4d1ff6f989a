/*
 * A TV program entry, ordered by start time and equal by vmProjectId. Subscription defaults to off
 * and before is preset to 5.
 */
package com.lorveren.secondscreen.api.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class TvProgramModel implements Serializable, Comparable<TvProgramModel> {

    public long id;
    public String title;
    public String img;
    public Date start;
    public Date end;
    public boolean isSubscribe = false;
    public int before = 5;

    @SerializedName("vm_project_id")
    public String vmProjectId;

    @Override
    public int compareTo(@NonNull TvProgramModel another) {
        // An earlier start sorts first; both start values must be set for the comparison to work.
        return start.compareTo(another.start);
    }

    @Override
    public boolean equals(Object o) {
        // Compares vmProjectId strings, so this object's vmProjectId must be non-null.
        return o instanceof TvProgramModel ? vmProjectId.equals(((TvProgramModel) o).vmProjectId) : super.equals(o);
    }
}
