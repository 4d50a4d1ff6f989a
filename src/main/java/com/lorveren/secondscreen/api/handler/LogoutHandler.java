/*
 * Logs out locally with no network call: in a task passed to runOnDbThread the current user is
 * deleted, User.init is called, and success is dispatched with a null payload.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.request.LogoutRequest;
import com.lorveren.secondscreen.utils.User;
import com.sydetra.app.thaipyn.appcore.api.handler.AppApiRequestHandler;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public class LogoutHandler extends AppApiRequestHandler<LogoutRequest, AppApiResponse<Void>> {

    public LogoutHandler(LogoutRequest request) {
        super(request);
    }

    @Override
    protected void processForResultImpl() {
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                User.getUser().delete();
                // Delete, init and dispatch run in this order in one task, so receivers are
                // notified only after both earlier steps have run.
                User.init();

                dispatchSuccess(new AppApiResponse<Void>(null));
            }
        });
    }
}
