/*
 * A SearchResult that can hold overlap records, change its accuracy, shift its position by a
 * correction and copy itself. fromSearchResult lifts a plain result into this type, after which
 * the overlaps and accuracy are filled in by the caller.
 */
package com.galvadex.services;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.Overlap;
import com.galvadex.audiohybridsearch.model.SearchResult;

import java.util.LinkedList;
import java.util.List;

class ExtendedSearchResult extends SearchResult implements Cloneable
{
    private List<Overlap> overlaps = new LinkedList<>();

    public ExtendedSearchResult(int externalId, int shift, String description, boolean localSearch) {
        super(externalId, shift, description, localSearch);
    }

    public void setAccuracy(ResultAccuracy accuracy) {
        this.accuracy = accuracy;
    }

    public List<Overlap> getOverlaps() {
        return overlaps;
    }

    public void setOverlaps(List<Overlap> overlaps) {
        this.overlaps = overlaps;
    }

    /**
     * True only when the list is non-null and non-empty and every overlap id equals this result's
     * external id. With externalId 7, ids [7, 7] give true, [7, 3] gives false, and an empty list
     * gives false.
     */
    public boolean isSelfConflicting()
    {
        boolean conflict = false;

        if (overlaps != null) {
            if (!overlaps.isEmpty())
                conflict = true;

            for (Overlap o : overlaps)
                if (o.getId() != getExternalId()) {
                    conflict = false;
                    break;
                }

        }

        return conflict;
    }

    @Override
    public ExtendedSearchResult clone() throws CloneNotSupportedException {
        // super.clone already copies the fields, and the explicit copies repeat that. The new list
        // means that adding or removing overlaps in the clone leaves the original untouched, but
        // both lists share the same Overlap objects. A null overlaps list fails in this loop.
        ExtendedSearchResult clone = (ExtendedSearchResult)super.clone();
        clone.externalId = externalId;
        clone.shift = shift;
        clone.description = description;
        clone.localSearch = localSearch;

        clone.overlaps = new LinkedList<>();
        for (Overlap o : overlaps)
            clone.overlaps.add(o);

        clone.accuracy = this.accuracy;

        return clone;
    }

    /**
     * Adds the correction unless this object equals NOT_FOUND; a shift of 3000 with a correction
     * of 1500 becomes 4500.
     */
    public void applyCorrection(int correction)
    {
        if (!equals(NOT_FOUND))
            shift += correction;
    }

    /**
     * Only the four constructor fields are copied, so accuracy goes back to CONFLICTING and the
     * overlaps list starts empty.
     */
    public static ExtendedSearchResult fromSearchResult(SearchResult result)
    {
        return new ExtendedSearchResult(result.getExternalId(),
                result.getShift(), result.getDescription(), result.isLocalSearch());
    }
}
