/*
 * Signs a user in through up to three sequential HTTP calls on one client with a shared cookie
 * store. An optional "register_user" call runs for social sign-ups, a "sessions" call yields the
 * user id and session cookies, and a "user_info" call is sent with those cookies. The returned
 * profile is saved as a UserModel on the database thread, the cookie string is stored in Prefs,
 * and success is dispatched with no payload. Each later step runs only after the earlier ones
 * succeed.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.Prefs;
import com.lorveren.secondscreen.api.database.UserModel;
import com.lorveren.secondscreen.api.json.VideoMoreError;
import com.lorveren.secondscreen.api.json.VideoMoreJsonResponse;
import com.lorveren.secondscreen.api.model.AuthModel;
import com.lorveren.secondscreen.api.model.ProfileModel;
import com.lorveren.secondscreen.api.request.AuthUserRequest;
import com.lorveren.secondscreen.api.request.LoadUserProfileRequest;
import com.lorveren.secondscreen.api.request.RegisterUserFromSocialRequest;
import com.lorveren.secondscreen.api.request.VideoMoreRequest;
import com.lorveren.secondscreen.utils.RequestBuilder;
import com.lorveren.secondscreen.utils.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.List;

public class AuthUserHandler extends VideoMoreRequestHandler<AuthUserRequest, AppApiResponse<Void>> {

    /**
     * Per-run client; requestImpl rebuilds it together with its cookie manager.
     */
    private OkHttpClient client;
    private CookieManager cookieManager;
    /**
     * Cookie header text captured after the sessions call and reused for user_info and for Prefs.
     */
    private String cookie;

    private Gson gson;

    public AuthUserHandler(AuthUserRequest request) {
        super(request);
    }

    @Override
    protected void requestImpl() throws IOException {
        gson = new Gson();
        client = new OkHttpClient();
        cookieManager = new CookieManager();
        // ACCEPT_ALL stores every cookie the server sets, so the cookies from "sessions" are
        // available to getCookie afterwards.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(cookieManager);

        // Social sign-ups create the account first; registerUser throws on any non-200 status, and
        // that exception skips authUser.
        if (request.fromSocial()) {
            registerUser();
        }

        authUser();
    }

    private void registerUser() throws IOException {
        RegisterUserFromSocialRequest fromSocialRequest = new RegisterUserFromSocialRequest(request);
        Request rpcRequest = createRequest(fromSocialRequest).setMethod("register_user").build();
        Response response = client.newCall(rpcRequest).execute();
        // The body is closed unread, because only the status code is checked for this call.
        response.body().close();
        if (response.code() != 200) {
            throw new IOException("response code = " + response.code());
        }
    }

    private void authUser() throws IOException {
        Request rpcRequest = createRequest(request).setMethod("sessions").build();
        Response response = client.newCall(rpcRequest).execute();
        if (response.code() == 200) {
            // Cookies are collected right after the 200 response, before the body is parsed.
            cookie = getCookie(cookieManager);
            String responseString = response.body().string();
            // When checkResponse returns false it has already dispatched the failure, so nothing
            // more happens here.
            if (checkResponse(responseString)) {
                long userId = parseAuthModel(responseString);

                loadProfileData(userId);
            }
        } else {
            response.body().close();
            dispatchFail("response code = " + response.code());
        }
    }

    private void loadProfileData(long userId) throws IOException {
        LoadUserProfileRequest profileRequest = new LoadUserProfileRequest(String.valueOf(userId));
        // The collected session cookies are sent explicitly as a header.
        Request rpcRequest = createRequest(profileRequest)
                .setMethod("user_info")
                .addHeader("Cookie", cookie)
                .build();
        Response response = client.newCall(rpcRequest).execute();
        if (response.code() == 200) {
            String responseString = response.body().string();
            if (checkResponse(responseString)) {
                ProfileModel userModel = parseProfileModel(responseString);
                saveProfileModel(userModel);
            }
        } else {
            response.body().close();
            dispatchFail("response code = " + response.code());
        }
    }

    private void dispatchFail(String message) {
        dispatchFail(new AppApiErrorResponse(ApiError.RPC_REQUEST_ERROR, message));
    }

    @Override
    protected RequestBuilder createRequest(VideoMoreRequest videoMoreRequest) {
        // Only the request params are set; callers add the RPC method and any headers themselves.
        return new RequestBuilder().setParams(videoMoreRequest.getParams());
    }

    /**
     * Joins each stored cookie's text with a trailing semicolon: for version-0 cookies a=1 and b=2
     * the result is "a=1;b=2;", and an empty store gives an empty string.
     */
    private String getCookie(CookieManager cookieManager) {
        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
        StringBuilder cookie = new StringBuilder();

        for (HttpCookie httpCookie : cookies) {
            cookie.append(httpCookie.toString()).append(";");
        }

        return cookie.toString();
    }

    protected boolean checkResponse(String jsonResponse) {
        boolean result = true;
        VideoMoreJsonResponse rpcResponse;
        try {
            // Text that is not valid JSON becomes a synthetic error whose message is the raw text,
            // so it follows the same failure path as a server-sent error.
            rpcResponse = gson.fromJson(jsonResponse, VideoMoreJsonResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            rpcResponse = new VideoMoreJsonResponse();
            rpcResponse.error = new VideoMoreError();
            rpcResponse.error.message = jsonResponse;
        }

        // Any error object, whether sent by the server or synthetic, dispatches VIDEO_MORE_ERROR
        // and makes the method return false.
        if (rpcResponse.error != null) {
            dispatchFail(new AppApiErrorResponse(ApiError.VIDEO_MORE_ERROR, rpcResponse.error.message));
            result = false;
        }
        return result;
    }

    @Override
    protected String getMethod() {
        // Empty because each call here sets its own method through setMethod.
        return "";
    }

    @Override
    protected void parseModel(String jsonResponse) {
        //unused
    }

    protected long parseAuthModel(String jsonResponse) {
        AuthModel result = gson.fromJson(jsonResponse, AuthModel.class);
        // Only the id of the parsed auth model is used.
        return result.id;
    }

    protected ProfileModel parseProfileModel(String jsonResponse) {
        return gson.fromJson(jsonResponse, ProfileModel.class);
    }

    protected void saveProfileModel(final ProfileModel profileModel) {
        // The cookie is persisted before the database work is queued.
        Prefs.getInstance().saveCookie(cookie);


        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                final UserModel userModel = new UserModel();
                userModel.serverUserId = profileModel.id;
                userModel.userName = profileModel.name;
                userModel.avatarUrl = profileModel.avatar;
                // The stored email comes from the login used to sign in, not from the profile
                // response.
                userModel.email = request.login;

                // Success is dispatched only after the row is saved and User.init has run, all on
                // the database thread.
                userModel.save();
                User.init();
                dispatchSuccess(new AppApiResponse<Void>(null));
            }
        });
    }
}
