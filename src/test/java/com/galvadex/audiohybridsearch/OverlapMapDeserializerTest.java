/*
 * Checks that Gson, with OverlapMapDeserializer registered, turns an overlap JSON into an
 * OverlapMap. Each range is tagged with the series key it was listed under, and getOverlapsByShift
 * matches a shift whose range includes both ends.
 */
package com.galvadex.audiohybridsearch;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galvadex.audiohybridsearch.model.Overlap;
import com.galvadex.audiohybridsearch.model.OverlapMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlapMapDeserializerTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapter(OverlapMap.class, new OverlapMapDeserializer()).create();

    @Test
    public void overlapFileGivesEachRangeItsSeriesIdAndMatchesShiftsInclusively() {
        // The id arrives as the string "7" and is expected back as the number 7. Series 12 spans
        // orig 1000..2000 and series 13 spans 1500..3000.
        OverlapMap map = gson.fromJson("{\"id\":\"7\",\"results\":{\"12\":[{\"orig_start\":1000,\"orig_end\":2000,"
                + "\"overlap_start\":5000,\"overlap_end\":6000}],\"13\":[{\"orig_start\":1500,\"orig_end\":3000,"
                + "\"overlap_start\":0,\"overlap_end\":1500}]}}", OverlapMap.class);

        assertEquals(7, map.getId());
        assertEquals(2, map.getOverlaps().size());
        // A shift of 2000 is the end of series 12's range and lies inside series 13's range, so
        // both match only if the end is inclusive.
        List<Overlap> atEdge = map.getOverlapsByShift(2000);
        assertEquals(2, atEdge.size());
        assertEquals(12, atEdge.get(0).getId());
        assertEquals(6000, atEdge.get(0).getOverlapEnd());
        // 2001 is past series 12's end and still inside 1500..3000, so only series 13 remains.
        assertEquals(1, map.getOverlapsByShift(2001).size());
        // 999 is below both starts, 1000 and 1500, so nothing matches.
        assertEquals(0, map.getOverlapsByShift(999).size());
    }
}
