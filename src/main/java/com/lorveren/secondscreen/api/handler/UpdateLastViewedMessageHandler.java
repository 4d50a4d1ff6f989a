/*
 * Saves the message models held by MessageManager to the database under the current user, then
 * reports success with an empty payload.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.database.LastMessageModel;
import com.lorveren.secondscreen.api.request.UpdateLastViewedMessageRequest;
import com.lorveren.secondscreen.utils.MessageManager;
import com.lorveren.secondscreen.utils.User;
import com.sydetra.app.thaipyn.appcore.api.handler.AppApiRequestHandler;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

import java.util.List;

public class UpdateLastViewedMessageHandler extends AppApiRequestHandler<UpdateLastViewedMessageRequest, AppApiResponse<Void>> {
    public UpdateLastViewedMessageHandler(UpdateLastViewedMessageRequest request) {
        super(request);
    }

    @Override
    protected void processForResultImpl() {
        // The saving is handed to the base handler's database thread instead of being done in the
        // calling thread.
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                save();
            }
        });
    }

    private void save() {
        List<LastMessageModel> models= MessageManager.getInstance().getModels();
        long userId= User.getUserId();
        // With an empty model list nothing is saved, but success is still dispatched afterwards.
        for (LastMessageModel model : models) {
            // Each model is stamped with the current user's id just before it is saved, so every
            // saved row belongs to that user.
            model.userId=userId;
            model.save();
        }

        // The response carries no data; a Void payload of null only signals completion.
        dispatchSuccess(new AppApiResponse<Void>(null));
    }
}
