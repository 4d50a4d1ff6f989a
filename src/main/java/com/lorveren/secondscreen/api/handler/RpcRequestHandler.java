/*
 * Base for JSON-RPC handlers: processForResultImpl passes rpcRequestImpl to runOnNetThread, which
 * wraps the request in an envelope, POSTs it with OkHttp and hands a 200 body to the subclass's
 * parseResponse. Other HTTP codes and IOExceptions become RPC_REQUEST_ERROR failures here, while
 * subclasses report RPC errors through onRequestFail. The client field is set at the start of each
 * rpcRequestImpl and read by call, so call works only after that point, which is also when
 * parseResponse runs.
 */
package com.lorveren.secondscreen.api.handler;

import android.text.TextUtils;

import com.lorveren.secondscreen.api.chat.UserType;
import com.lorveren.secondscreen.api.model.ForecastType;
import com.lorveren.secondscreen.api.model.Mask;
import com.lorveren.secondscreen.api.model.ScoreType;
import com.lorveren.secondscreen.api.model.WidgetType;
import com.lorveren.secondscreen.api.model.adv.AdvUrlsModel;
import com.lorveren.secondscreen.api.request.RpcRequest;
import com.lorveren.secondscreen.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.handler.AppApiRequestHandler;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class RpcRequestHandler<R extends RpcRequest, T extends AppApiResponse> extends AppApiRequestHandler<R, T> {

    /**
     * Replaced by a new client on each rpcRequestImpl run; null before the first run.
     */
    protected OkHttpClient client;

    public RpcRequestHandler(R request) {
        super(request);
    }

    @Override
    protected void processForResultImpl() {

        runOnNetThread(new Runnable() {
            @Override
            public void run() {
                rpcRequestImpl();
            }
        });
    }

    protected void rpcRequestImpl() {

        try {
            client = new OkHttpClient();
            Response response = call(request);

            // The auth token is kept out of the log
            JsonObject loggedParams = getParams(request);
            // getParams builds a fresh object on every call, so removing auth here changes only
            // the logged copy, not the body already sent.
            loggedParams.remove("auth");
            Logger.instance().d("request: %1$s \n%2$s", loggedParams, response.toString());

            if (response.code() == 200) {
                // The body can be read only once, so it is kept as a string, parsed, and logged
                // after parseResponse returns.
                String json = response.body().string();
                parseResponse(json);
                Logger.instance().d(json);
            } else {
                // A non-200 reply has its body closed unread; a 500 reply, for example, fails with
                // the message "response code = 500".
                response.body().close();
                dispatchFail(new AppApiErrorResponse(ApiError.RPC_REQUEST_ERROR, "response code = " + response.code()));
            }

        } catch (IOException e) {
            dispatchFail(new AppApiErrorResponse(ApiError.RPC_REQUEST_ERROR, e.getMessage()));
            e.printStackTrace();
        }
    }

    protected abstract void parseResponse(String response);

    /**
     * The RPC error code becomes the failure message as text, so code 5 gives "5".
     */
    protected void onRequestFail(int code){
        dispatchFail(new AppApiErrorResponse(ApiError.RPC_REQUEST_ERROR, String.valueOf(code)));
    }

    /**
     * POSTs the getParams envelope with the request's content type and an x-device-uuid header; it
     * needs client to be set, and it returns the Response open, leaving its body for the caller to
     * read or close.
     */
    protected Response call(RpcRequest request) throws IOException {

        MediaType JSON = MediaType.parse(request.getContentType());
        RequestBody body = RequestBody.create(JSON, getParams(request).toString());
        Request okRequest = new Request.Builder()
                .url(request.getServerUrl())
                .addHeader("x-device-uuid", request.getDeviceId()).post(body).build();
        return client.newCall(okRequest).execute();
    }

    /**
     * Builds a new envelope on each call from the request's version, a fixed id of 1, the auth
     * token, the method and the request's own params object.
     */
    protected JsonObject getParams(RpcRequest request) {

        JsonObject object = new JsonObject();
        object.addProperty("jsonrpc", request.version);
        object.addProperty("id", 1);
        object.addProperty("auth", request.auth);
        object.addProperty("method", request.method);
        object.add("params", request.getParams());
        return object;
    }

    /**
     * Each enum adapter maps an empty string to null and passes any other string to that type's
     * fromRpc or fromApi lookup; the JSON value has to be a primitive for getAsString to succeed.
     */
    protected Gson createGson() {

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(WidgetType.class, new JsonDeserializer<WidgetType>() {
            @Override
            public WidgetType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                String value = json.getAsString();
                return (TextUtils.isEmpty(value)) ? null : WidgetType.fromRpc(value);
            }
        });
        builder.registerTypeAdapter(Mask.class, new JsonDeserializer<Mask>() {
            @Override
            public Mask deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                String value = json.getAsString();
                return (TextUtils.isEmpty(value)) ? null : Mask.fromRpc(value);
            }
        });
        builder.registerTypeAdapter(ForecastType.class, new JsonDeserializer<ForecastType>() {
            @Override
            public ForecastType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                String value = json.getAsString();
                return (TextUtils.isEmpty(value)) ? null : ForecastType.fromRpc(value);
            }
        });

        builder.registerTypeAdapter(UserType.class, new JsonDeserializer<UserType>() {
            @Override
            public UserType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                String value = json.getAsString();
                return (TextUtils.isEmpty(value)) ? null : UserType.fromApi(value);
            }
        });

        builder.registerTypeAdapter(ScoreType.class, new JsonDeserializer<ScoreType>() {
            @Override
            public ScoreType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                String value = json.getAsString();

                return (TextUtils.isEmpty(value)) ? null : ScoreType.fromApi(value);
            }
        });

        // Only an object is parsed into AdvUrlsModel, anything else becomes null
        builder.registerTypeAdapter(AdvUrlsModel.class, new JsonDeserializer<AdvUrlsModel>() {
            @Override
            public AdvUrlsModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                // The object is read by a plain Gson without these adapters, so fields inside
                // AdvUrlsModel get Gson's default handling.
                return (json instanceof JsonObject) ? new Gson().fromJson(json, AdvUrlsModel.class) : null;
            }
        });

        return builder.create();
    }
}
