/*
 * A single overlap record parsed from JSON: a start/end range in the original sample, the matching
 * range in the overlapping sample, and an id. The id field has no annotation, so Gson reads it
 * from a key spelled like the field ("id"), and setId can overwrite it afterwards.
 */
package com.galvadex.audiohybridsearch.model;

import com.google.gson.annotations.SerializedName;

public class Overlap {
    @SerializedName(JsonKeys.ORIG_START)
    private long originalStart;
    @SerializedName(JsonKeys.ORIG_END)
    private long originalEnd;
    @SerializedName(JsonKeys.OVERLAP_START)
    private long overlapStart;
    @SerializedName(JsonKeys.OVERLAP_END)
    private long overlapEnd;

    private int id;

    /**
     * Equality compares ids only and ignores all four ranges, so List.contains or remove match any
     * Overlap carrying the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Overlap))
            return false;
        else
            return ((Overlap)o).getId() == getId();
    }

    /**
     * Set id.
     *
     * @param id Identity number
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public long getOriginalStart() {
        return originalStart;
    }

    public long getOriginalEnd() {
        return originalEnd;
    }

    public long getOverlapStart() {
        return overlapStart;
    }

    public long getOverlapEnd() {
        return overlapEnd;
    }

    @Override
    public String toString() {
        return "Overlap{" +
                "id=" + id +
                ", originalStart=" + originalStart +
                ", originalEnd=" + originalEnd +
                ", overlapStart=" + overlapStart +
                ", overlapEnd=" + overlapEnd +
                '}';
    }
}
