package com.galvadex.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Holds one shared launcher that binds an AudioRecordService and reports its life to an
 * AudioRecordEventListener. instance() throws until instance(Context, Class) has made it, and
 * again after release().
 */
public class AudioRecordServiceLauncher
{
    private static AudioRecordServiceLauncher self = null;

    private Context context = null;
    private ServiceConnection connection = null;
    private AudioRecordEventListener eventListener = null;

    /**
     * Makes the launcher of the given class on first call; later calls return the same one.
     */
    public static synchronized AudioRecordServiceLauncher instance(Context context,
            Class<? extends AudioRecordServiceLauncher> launcherClass)
    {
        if (self == null) {
            try {
                self = launcherClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create " + launcherClass.getName(), e);
            }
            self.context = context.getApplicationContext();
        }
        return self;
    }

    public static synchronized AudioRecordServiceLauncher instance()
    {
        if (self == null)
            throw new IllegalStateException("AudioRecordServiceLauncher is not created");
        return self;
    }

    /**
     * Shuts the service down (the event listener hears onServiceShutdown), unbinds it and drops
     * the shared launcher.
     */
    public static synchronized void release()
    {
        if (self != null) {
            self.unbind();
            self = null;
        }
    }

    /**
     * True from prepare until release, even while the binding is still pending.
     */
    public boolean isAudioRecordServiceRunning()
    {
        return connection != null;
    }

    /**
     * Binds serviceClass. When it is bound, bufferListener is given to the service and then
     * eventListener.onServicePrepared receives the binder.
     */
    protected void prepare(final AudioRecordBufferListener bufferListener,
            final AudioRecordEventListener eventListener, Class<? extends AudioRecordService> serviceClass)
    {
        this.eventListener = eventListener;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ((AudioRecordService.LocalBinder)binder).getService().setAudioRecordBufferListener(bufferListener);
                eventListener.onServicePrepared(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                eventListener.onServiceShutdown();
            }
        };
        context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
    }

    private void unbind()
    {
        if (connection != null) {
            eventListener.onServiceShutdown();
            context.unbindService(connection);
            connection = null;
        }
    }
}
