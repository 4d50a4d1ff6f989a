/*
 * Groups overlap records under an id and picks out the ones that cover a given shift position.
 */
package com.galvadex.audiohybridsearch.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class OverlapMap {

    @SerializedName(JsonKeys.ID)
    private int id;
    /**
     * No annotation here, so Gson fills this list from an "overlaps" key.
     */
    private List<Overlap> overlaps;

    public OverlapMap() {

    }

    public OverlapMap(int id, List<Overlap> overlaps) {
        this.id = id;
        this.overlaps = overlaps;
    }

    public int getId() {
        return id;
    }

    public List<Overlap> getOverlaps() {
        return overlaps;
    }

    /**
     * A range matches when it contains the shift with both ends inclusive; for a range of 1000 to
     * 2000, shifts 1000 and 2000 match but 2001 does not. The overlaps list must be set first,
     * because a null list fails in the loop.
     */
    public List<Overlap> getOverlapsByShift(int shift) {
        List<Overlap> results = new LinkedList<Overlap>();

        for (Overlap o : getOverlaps())
            if (o.getOriginalStart() <= shift && shift <= o.getOriginalEnd())
                results.add(o);

        return results;
    }

    public void setOverlaps(List<Overlap> overlaps) {
        this.overlaps = overlaps;
    }

    @Override
    public String toString() {
        return "OverlapMap{" +
                "id=" + id +
                ", overlaps=" + overlaps +
                '}';
    }
}
