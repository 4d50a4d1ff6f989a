/*
 * Gson deserializer that turns a JSON object into an OverlapMap: each key under the results member
 * maps to an array, every array element becomes an Overlap through the Gson context, and the
 * element is stamped with that key as its numeric id. The map's own id is read from the ID member.
 */
package com.galvadex.audiohybridsearch;

import android.util.Log;

import com.galvadex.audiohybridsearch.model.JsonKeys;
import com.galvadex.audiohybridsearch.model.Overlap;
import com.galvadex.audiohybridsearch.model.OverlapMap;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OverlapMapDeserializer implements JsonDeserializer<OverlapMap> {

	@Override
	public OverlapMap deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = element.getAsJsonObject();
		// Empty default means a missing or non-object results member yields an empty overlap list
		// instead of failing.
		JsonObject resultsJson = new JsonObject();
		try {
			if (jsonObject.has(JsonKeys.RESULTS))
				resultsJson =  jsonObject.getAsJsonObject(JsonKeys.RESULTS); 
		} catch (ClassCastException e) {
			e.printStackTrace();
			Log.e(getClass().getName(), "Got something different than JsonObject");
		}
		List<Overlap> overlaps = new LinkedList<Overlap>();
		for (Map.Entry<String, JsonElement> entry : resultsJson.entrySet()) {
			for (JsonElement innerElement : entry.getValue().getAsJsonArray()) {
				Overlap overlap = context.deserialize(innerElement, Overlap.class);
				// Keys must parse as integers; key "7" gives id 7 to every overlap in its array.
				overlap.setId(Integer.valueOf(entry.getKey()));
				overlaps.add(overlap);
			}
		}
		// Read as a string then parsed, so both 42 and "42" give id 42.
		int id = Integer.valueOf(element.getAsJsonObject().get(JsonKeys.ID).getAsString());
		return new OverlapMap(id, overlaps);
	}

}
