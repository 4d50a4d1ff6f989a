/*
 * Loads the user's chat list in two stages: the last message id of each group is taken from
 * MessageManager inside a task passed to runOnDbThread and added to the request, then the
 * inherited RPC flow sends it. On success each chat's unread count is stored back into
 * MessageManager before the list is dispatched.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.database.LastMessageModel;
import com.lorveren.secondscreen.api.json.MyChatsRpcResponse;
import com.lorveren.secondscreen.api.model.MyChatModel;
import com.lorveren.secondscreen.api.request.LoadMyChatsRequest;
import com.lorveren.secondscreen.utils.MessageManager;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadMyChatsHandler extends RpcRequestHandler<LoadMyChatsRequest, AppApiResponse<List<MyChatModel>>> {

    public LoadMyChatsHandler(LoadMyChatsRequest request) {
        super(request);
    }

    @Override
    protected void processForResultImpl() {
        // Last message ids are read from the database before the network request is sent
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                request.addIds(getLastMessageIds());
                // The superclass is called only from inside this task, so the ids are already in
                // the request when it is built and sent.
                LoadMyChatsHandler.super.processForResultImpl();
            }
        });
    }

    /**
     * Keys are group ids turned into strings; if two models share a group id, the later one in the
     * list overwrites the earlier. An empty model list gives an empty map.
     */
    protected Map<String, Integer> getLastMessageIds(){
        List<LastMessageModel> messageModels = MessageManager.getInstance().getModels();
        Map<String, Integer> map = new HashMap<>();
        for (LastMessageModel messageModel: messageModels){
            map.put(String.valueOf(messageModel.groupId), messageModel.messageId);
        }
        return map;
    }

    @Override
    protected void parseResponse(String response) {
        MyChatsRpcResponse myChatsRpcResponse = createGson().fromJson(response, MyChatsRpcResponse.class);

        if (!myChatsRpcResponse.isError()) {
            for (MyChatModel model: myChatsRpcResponse.result.chats){
                // Counts are written before dispatch, so receivers can already read them from
                // MessageManager.
                MessageManager.getInstance().setUnreadMessageNumber(model.id, model.count);
            }
            dispatchSuccess(new AppApiResponse<>(myChatsRpcResponse.result.chats));
        }else{
            onRequestFail(myChatsRpcResponse.error.code);
        }
    }

}
