/*
 * Builds the table that links each API request class to the handler class that serves it, by
 * calling the register method inherited from AppApiHandlerFactory once for each pair. All eighteen
 * pairs are added in one static init call. Nothing in this class invokes init, so the table is
 * filled only after some caller runs it. Requests and handlers are named in matching pairs, except
 * that LoadProgramRequest goes to LoadProgramsHandler. The class keeps no state of its own, so
 * wherever register stores the pairs, that storage belongs to the parent class.
 */
package com.lorveren.secondscreen.api;

import com.lorveren.secondscreen.api.handler.AppStartHandler;
import com.lorveren.secondscreen.api.handler.AuthUserHandler;
import com.lorveren.secondscreen.api.handler.CreateUserScoreHandler;
import com.lorveren.secondscreen.api.handler.GetPixelHandler;
import com.lorveren.secondscreen.api.handler.LoadAnswerHandler;
import com.lorveren.secondscreen.api.handler.LoadHistoryHandler;
import com.lorveren.secondscreen.api.handler.LoadMyChatsHandler;
import com.lorveren.secondscreen.api.handler.LoadProgramsHandler;
import com.lorveren.secondscreen.api.handler.LoadPushListHandler;
import com.lorveren.secondscreen.api.handler.LoadScoreHandler;
import com.lorveren.secondscreen.api.handler.LoadSeriesHandler;
import com.lorveren.secondscreen.api.handler.LoadVideoUrlHandler;
import com.lorveren.secondscreen.api.handler.LogoutHandler;
import com.lorveren.secondscreen.api.handler.PushSubscribeHandler;
import com.lorveren.secondscreen.api.handler.SendMessageHandler;
import com.lorveren.secondscreen.api.handler.StatWidgetHandler;
import com.lorveren.secondscreen.api.handler.UpdateLastViewedMessageHandler;
import com.lorveren.secondscreen.api.handler.UploadPhotoToOkHandler;
import com.lorveren.secondscreen.api.request.AppStartRequest;
import com.lorveren.secondscreen.api.request.AuthUserRequest;
import com.lorveren.secondscreen.api.request.CreateUserScoreRequest;
import com.lorveren.secondscreen.api.request.GetPixelRequest;
import com.lorveren.secondscreen.api.request.LoadAnswerRequest;
import com.lorveren.secondscreen.api.request.LoadHistoryRequest;
import com.lorveren.secondscreen.api.request.LoadMyChatsRequest;
import com.lorveren.secondscreen.api.request.LoadProgramRequest;
import com.lorveren.secondscreen.api.request.LoadPushListRequest;
import com.lorveren.secondscreen.api.request.LoadScoreRequest;
import com.lorveren.secondscreen.api.request.LoadSeriesRequest;
import com.lorveren.secondscreen.api.request.LoadVideoUrlRequest;
import com.lorveren.secondscreen.api.request.LogoutRequest;
import com.lorveren.secondscreen.api.request.PushSubscribeRequest;
import com.lorveren.secondscreen.api.request.SendMessageRequest;
import com.lorveren.secondscreen.api.request.StatWidgetRequest;
import com.lorveren.secondscreen.api.request.UpdateLastViewedMessageRequest;
import com.lorveren.secondscreen.api.request.UploadPhotoToOkRequest;
import com.sydetra.app.thaipyn.appcore.api.AppApiHandlerFactory;

/**
 * Adds no instance members; its one method relies on the static register method it inherits from
 * AppApiHandlerFactory.
 */
public class ApiHandlerFactory extends AppApiHandlerFactory {
    /**
     * Each call passes the request class first and the handler class second. A new request type
     * stays unlinked to any handler here until it gets a register line of its own in this method.
     */
    public static void init() {
        register(LoadSeriesRequest.class, LoadSeriesHandler.class);
        register(LoadAnswerRequest.class, LoadAnswerHandler.class);
        register(LoadVideoUrlRequest.class, LoadVideoUrlHandler.class);
        register(GetPixelRequest.class, GetPixelHandler.class);
        register(AuthUserRequest.class, AuthUserHandler.class);
        register(LoadScoreRequest.class, LoadScoreHandler.class);
        // The request name is singular and the handler name plural; both are used exactly as they
        // stand.
        register(LoadProgramRequest.class, LoadProgramsHandler.class);
        register(LoadPushListRequest.class, LoadPushListHandler.class);
        register(PushSubscribeRequest.class, PushSubscribeHandler.class);
        register(LoadMyChatsRequest.class, LoadMyChatsHandler.class);
        register(LoadHistoryRequest.class, LoadHistoryHandler.class);
        register(SendMessageRequest.class, SendMessageHandler.class);
        register(CreateUserScoreRequest.class, CreateUserScoreHandler.class);
        register(UpdateLastViewedMessageRequest.class, UpdateLastViewedMessageHandler.class);
        register(AppStartRequest.class, AppStartHandler.class);
        register(LogoutRequest.class, LogoutHandler.class);
        register(StatWidgetRequest.class, StatWidgetHandler.class);
        register(UploadPhotoToOkRequest.class, UploadPhotoToOkHandler.class);
    }
}
