/*
 * Thin wrapper that builds a Retrofit client for one server address and forwards calls to it. Each
 * call runs synchronously on the caller's thread.
 */
package com.galvadex.audiohybridsearch.network;

import com.galvadex.audiohybridsearch.model.BaseAnswer;
import com.galvadex.audiohybridsearch.model.FdbAnswer;
import com.google.gson.JsonObject;

import java.net.URL;
import java.text.SimpleDateFormat;

import retrofit.RestAdapter;
import retrofit.mime.TypedFile;

public class AudioSearchApiWrapper {
    protected AudioSearchApi api;

    public AudioSearchApiWrapper(URL serverAddress) {
        // Request and response logging is switched off.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(serverAddress.toString())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        api = restAdapter.create(AudioSearchApi.class);
    }

    /**
     * Retrofit 1 reports network, HTTP and conversion failures by throwing RetrofitError, which is
     * a RuntimeException, from these calls.
     */
    public BaseAnswer getSampleIdAndShift(TypedFile wavFile, String username)
            throws RuntimeException
    {
        return api.getSampleIdAndShift(wavFile, username);
    }

    public BaseAnswer getSampleIdAndShift(FPDataOutput fpData, String username)
            throws RuntimeException
    {
        return api.getSampleIdAndShift(fpData, username);
    }

    public JsonObject getSampleIdAndShiftJson(TypedFile wavFile, String username)
            throws RuntimeException
    {
        return api.getSampleIdAndShiftJson(wavFile, username);
    }

    /**
     * time is epoch milliseconds, formatted in the device's default time zone; a new formatter is
     * created on each call because SimpleDateFormat keeps mutable state.
     */
    public FdbAnswer getFdb(String sample_hash, long time) throws RuntimeException {
        // 2014-02-01T12:00:00
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String dateTime = sdf.format(time);
        return api.getFdb(sample_hash, dateTime);
    }
}
