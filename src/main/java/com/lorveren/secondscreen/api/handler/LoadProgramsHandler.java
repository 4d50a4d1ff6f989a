/*
 * Loads the TV program schedule through the VideoMore request path with method tv_programs. A
 * reply starting with an array goes to parseModel, which sorts the programs and fills in their end
 * times; anything else is read as an error object and dispatched as VIDEO_MORE_ERROR.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.api.json.TvProgramResponse;
import com.lorveren.secondscreen.api.json.VideoMoreJsonResponse;
import com.lorveren.secondscreen.api.model.TvProgramModel;
import com.lorveren.secondscreen.api.request.LoadProgramRequest;
import com.lorveren.secondscreen.api.request.VideoMoreRequest;
import com.lorveren.secondscreen.utils.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LoadProgramsHandler extends VideoMoreRequestHandler<LoadProgramRequest, AppApiResponse<List<TvProgramModel>>> {

    private static char BEGIN_ARRAY = '[';

    public LoadProgramsHandler(LoadProgramRequest request) {
        super(request);
    }

    @Override
    protected RequestBuilder createRequest(VideoMoreRequest request) {

        return new RequestBuilder().setMethod(getMethod()).setParams(request.getParams());
    }

    @Override
    protected String getMethod() {
        return "tv_programs";
    }

    @Override
    protected void parseJsonResponse(String response) {

        // This plain Gson has no date adapter; it is used only for the error object.
        Gson gson = new Gson();
        // A successful response is a bare array, an error is an object
        if (response.charAt(0) == BEGIN_ARRAY) {
            parseModel(response);
        } else {
            VideoMoreJsonResponse jsonResponse = gson.fromJson(response, VideoMoreJsonResponse.class);
            dispatchFail(new AppApiErrorResponse(ApiError.VIDEO_MORE_ERROR, jsonResponse.error.message));
        }
    }

    @Override
    protected void parseModel(String response) {

        StringBuilder builder = new StringBuilder();
        // The bare array is wrapped as an object with a models field so Gson can map it onto
        // TvProgramResponse.
        builder.append("{\"models\":");
        builder.append(response).append("}");
        TvProgramResponse tvProgramResponse = createGson().fromJson(builder.toString(), TvProgramResponse.class);
        // Sorts by the models' natural order, which the end-time loop below depends on.
        Collections.sort(tvProgramResponse.models);
        // Each program ends when the next one starts
        for (int i = 0; i < tvProgramResponse.models.size() - 1; i++) {
            // For programs A, B, C in sorted order, A.end becomes B.start and B.end becomes
            // C.start; the loop stops before the last item, so C keeps its parsed end, and lists
            // of zero or one item are left unchanged.
            tvProgramResponse.models.get(i).end = tvProgramResponse.models.get(i + 1).start;
        }
        dispatchSuccess(new AppApiResponse<>(tvProgramResponse.models));
    }

    /**
     * Its only adapter turns date strings into Date: the T separator is replaced by a space to fit
     * the pattern, the zone is read by ZZZZ, and the app's configured locale is used. A value that
     * fails to parse becomes null instead of an error.
     */
    private Gson createGson() {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZZ", Injector.APP_CONTEXT().getResources().getConfiguration().locale);
                String value = json.getAsString().replace('T', ' ');
                Date date = null;
                try {
                    date = format.parse(value);
                } catch (ParseException | NumberFormatException e) {
                    e.printStackTrace();
                }
                return date;
            }
        });
        return gsonBuilder.create();
    }
}
