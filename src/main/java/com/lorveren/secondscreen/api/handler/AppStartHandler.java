/*
 * Runs the app start-up request. It first loads local user and message data on the database
 * thread, then picks a server flow depending on whether the request is new and whether an auth
 * token is stored. The flows register the device, update the push token, or load the start data
 * directly, and every successful path ends in loadStart, whose JSON result is parsed, sorted and
 * dispatched as a StartModel. Failures are reported either through dispatchFail with
 * RPC_REQUEST_ERROR or through onRequestFail with the server's error code.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.Prefs;
import com.lorveren.secondscreen.api.json.AuthRpcResponse;
import com.lorveren.secondscreen.api.json.StartRpcResponse;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.StartModel;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.request.AppStartRequest;
import com.lorveren.secondscreen.api.request.RegisterDeviceRequest;
import com.lorveren.secondscreen.api.request.StartRequest;
import com.lorveren.secondscreen.api.request.UpdatePushTokenRequest;
import com.lorveren.secondscreen.specialproject.ApiFeedPageBuilder;
import com.lorveren.secondscreen.utils.Logger;
import com.lorveren.secondscreen.utils.MessageManager;
import com.lorveren.secondscreen.utils.User;
import com.google.gson.JsonSyntaxException;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class AppStartHandler extends RpcRequestHandler<AppStartRequest, AppApiResponse<StartModel>> {

    public AppStartHandler(AppStartRequest request) {
        super(request);
    }

    @Override
    protected void processForResultImpl() {
        // User.init and the MessageManager load run first on the database thread, and only after
        // them does the base handler's processing continue, so that processing sees the loaded
        // local state.
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                User.init();
                MessageManager.getInstance().load();
                AppStartHandler.super.processForResultImpl();
            }
        });
    }

    @Override
    protected void rpcRequestImpl() {
        // A fresh OkHttpClient is created on every run and assigned to the inherited client field.
        client = new OkHttpClient();
        try {
            // Branches: a new request with a stored token updates the push token, and a new
            // request without one registers the device; an existing request with a token loads
            // start data directly, and without a token it also registers.
            if (request.isNew) {
                if (Prefs.getInstance().hasAuthToken()) {
                    updatePushToken(request.pushToken);
                } else {
                    registerDevice(request.pushToken);
                }
            } else {
                if (Prefs.getInstance().hasAuthToken()) {
                    loadStart();
                } else {
                    registerDevice(request.pushToken);
                }
            }
        } catch (IOException e) {
            // Any network error raised in the chosen flow ends here and is reported with the
            // exception's message.
            dispatchFail(e.getMessage());
            e.printStackTrace();
        }
    }

    private void registerDevice(String token) throws IOException {
        RegisterDeviceRequest deviceRequest = new RegisterDeviceRequest(token);
        Response response = call(deviceRequest);
        Logger.instance().d("request: %1$s \n%2$s", getParams(deviceRequest), response.toString());
        // Only HTTP 200 is parsed; any other status closes the body and fails with the code, so a
        // 503 gives "OkHttp client response code = 503".
        if (response.code() == 200) {
            String jsonResponse = response.body().string();
            Logger.instance().d(jsonResponse);
            AuthRpcResponse authRpcResponse;
            try {
                // Malformed JSON fails with the raw body as the message and returns before any
                // token is saved.
                authRpcResponse = createGson().fromJson(jsonResponse, AuthRpcResponse.class);
            } catch (JsonSyntaxException e) {
                dispatchFail(jsonResponse);
                e.printStackTrace();
                return;
            }
            if (!authRpcResponse.isError()) {
                // On success the new auth token is saved and start data is loaded next; a server
                // error goes to onRequestFail with its code instead.
                Prefs.getInstance().saveAuthToken(authRpcResponse.result.authToken);
                loadStart();
            } else {
                onRequestFail(authRpcResponse.error.code);
            }
        } else {
            response.body().close();
            dispatchFail("OkHttp client response code = " + response.code());
        }
    }

    private void updatePushToken(String pushToken) throws IOException {
        UpdatePushTokenRequest pushTokenRequest = new UpdatePushTokenRequest(pushToken);
        // The push-token response body is closed without its status being checked, and loadStart
        // runs either way.
        call(pushTokenRequest).body().close();
        loadStart();
    }

    private void loadStart() throws IOException {
        StartRequest startRequest = new StartRequest();
        Response response = call(startRequest);
        Logger.instance().d("request: %1$s \n%2$s", getParams(startRequest), response.toString());
        if (response.code() == 200) {
            String jsonResponse = response.body().string();
            Logger.instance().d(jsonResponse);
            parseResponse(jsonResponse);
        } else {
            response.body().close();
            dispatchFail("OkHttp client response code = " + response.code());
        }
    }

    @Override
    protected void parseResponse(String jsonResponse) {
        AppApiResponse<StartModel> response;
        Logger.instance().d(jsonResponse);
        StartRpcResponse rpcResponse;
        try {
            // Malformed JSON is reported with the raw text as the failure message.
            rpcResponse = createGson().fromJson(jsonResponse, StartRpcResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            dispatchFail(jsonResponse);
            return;
        }

        if (!rpcResponse.isError()) {
            StartModel startModel = rpcResponse.result.data;

            // Main-screen widgets, the special projects and each project's widgets are put into
            // their natural order before dispatch.
            sortWidgets(startModel.mainScreen.widgets);
            Collections.sort(startModel.specialProjects);
            for (SpecialProject project : startModel.specialProjects) {
                sortWidgets(project.widgets);

                // A failed feed-page build is only logged: that project keeps no feed page, and
                // the remaining projects are still processed.
                try {
                    ApiFeedPageBuilder builder = new ApiFeedPageBuilder(project);
                    project.setFeedPage(builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Achievements are sorted last; after that the StartModel is wrapped and dispatched as
            // a success.
            Collections.sort(startModel.mainScreen.achievements);

            response = new AppApiResponse<>(startModel);
            dispatchSuccess(response);
        } else {
            onRequestFail(rpcResponse.error.code);
        }
    }

    /**
     * Sorts the list in place, then each widget's parts and answers; empty lists are left
     * untouched.
     */
    private void sortWidgets(List<WidgetModel> widgets) {
        Collections.sort(widgets);
        for (WidgetModel widget : widgets) {
            if (!widget.parts.isEmpty()) {
                Collections.sort(widget.parts);
            }

            if (!widget.answers.isEmpty()) {
                Collections.sort(widget.answers);
            }
        }
    }

    /**
     * Wraps a text message as an RPC_REQUEST_ERROR response for the shared failure dispatch.
     */
    private void dispatchFail(String message) {
        dispatchFail(new AppApiErrorResponse(ApiError.RPC_REQUEST_ERROR, message));
    }
}
