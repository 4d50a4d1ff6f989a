/*
 * Subscribes or unsubscribes push for a project, choosing the RPC method from the flag. Only a
 * subscribe call sends "before"; an unsubscribe call ignores that argument.
 */
package com.lorveren.secondscreen.api.request;

public class PushSubscribeRequest extends RpcRequest {

    public PushSubscribeRequest(String vmProjectId, int before, boolean isSubscribe) {
        method = (isSubscribe) ? "push/subscribe" : "push/unsubscribe";

        params.addProperty("vm_project_id", vmProjectId);

        if (isSubscribe) {
            params.addProperty("before", before);
        }
    }
}
