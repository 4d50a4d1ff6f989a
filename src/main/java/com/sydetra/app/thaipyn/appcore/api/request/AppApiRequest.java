/*
 * Base request settings: a loader id, the event that should destroy its loader, and a network
 * flag.
 */
package com.sydetra.app.thaipyn.appcore.api.request;

import com.sydetra.app.thaipyn.appcore.api.LoaderIds;

public class AppApiRequest
{
    /**
     * Taken from LoaderIds.getInstance() as each request object is constructed.
     */
    public int loaderId = LoaderIds.getInstance().getNextId();

    public enum DestroyEvent
    {
        COMPLETE,
        PAUSE,
        STOP,
        DESTROY
    }

    public DestroyEvent destroyEvent = DestroyEvent.DESTROY;
    public boolean isNetwork = true;
}
