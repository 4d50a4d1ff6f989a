/*
 * Retrofit interface that RestAdapter turns into a blocking HTTP client. The three search methods
 * post the same multipart form, with a "request" part holding raw fingerprint bytes or a WAV file
 * and a "Username" part. They differ only in the request body and in whether the reply is parsed
 * into BaseAnswer or left as a JsonObject.
 */
package com.galvadex.audiohybridsearch.network;

import com.galvadex.audiohybridsearch.model.BaseAnswer;
import com.galvadex.audiohybridsearch.model.FdbAnswer;
import com.google.gson.JsonObject;

import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface AudioSearchApi {

    // getSampleIDandShift
    @Multipart
    @POST("/getSampleIDandShift.php")
    BaseAnswer getSampleIdAndShift(@Part("request") FPDataOutput fpData, @Part("Username") String username);

    @Multipart
    @POST("/getSampleIDandShift.php")
    BaseAnswer getSampleIdAndShift(@Part("request") TypedFile wavFile, @Part("Username") String username);

    @Multipart
    @POST("/getSampleIDandShift.php")
    JsonObject getSampleIdAndShiftJson(@Part("request") TypedFile wavFile, @Part("Username") String username);

    // getFDB
    @GET("/getfdb.php")
    FdbAnswer getFdb(@Query("sample_hash") String sample_hash, @Query("time") String time);
}
