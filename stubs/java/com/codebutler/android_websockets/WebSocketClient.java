// Stand-in for android-websockets' com.codebutler.android_websockets.WebSocketClient: a working
// replacement that hands on to okhttp-ws 2.7.5. Listener callbacks arrive on background threads.
package com.codebutler.android_websockets;

import android.util.Pair;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final URI uri;
    private final Listener listener;
    private final List<Pair<String, String>> extraHeaders;
    private final OkHttpClient client = new OkHttpClient();
    /** Sends and closes leave the caller's thread (often the main thread) on this one. */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile WebSocketCall call;
    private WebSocket socket;

    public WebSocketClient(URI uri, Listener listener, List<Pair<String, String>> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
        // A chat socket waits for frames as long as it is open (okhttp's default read timeout is 10 s).
        client.setReadTimeout(0, TimeUnit.MILLISECONDS);
    }

    public synchronized void connect() {
        if (call != null) {
            return;
        }
        // okhttp 2.7 takes only http(s) URLs for the upgrade request.
        String url = uri.toString().replaceFirst("^ws", "http");
        Request.Builder request = new Request.Builder().url(url);
        if (extraHeaders != null) {
            for (Pair<String, String> header : extraHeaders) {
                request.addHeader(header.first, header.second);
            }
        }
        final WebSocketCall thisCall = WebSocketCall.create(client, request.build());
        call = thisCall;
        // Callbacks of a call that disconnect() already ended are dropped.
        thisCall.enqueue(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (WebSocketClient.this) {
                    if (call != thisCall) {
                        return;
                    }
                    socket = webSocket;
                }
                listener.onConnect();
            }

            @Override
            public void onFailure(IOException e, Response response) {
                if (ended(thisCall)) {
                    listener.onError(e);
                }
            }

            @Override
            public void onMessage(ResponseBody message) throws IOException {
                try {
                    if (call != thisCall) {
                        return;
                    }
                    if (WebSocket.TEXT.equals(message.contentType())) {
                        listener.onMessage(message.string());
                    } else {
                        listener.onMessage(message.bytes());
                    }
                } finally {
                    message.close();
                }
            }

            @Override
            public void onPong(Buffer payload) {
            }

            @Override
            public void onClose(int code, String reason) {
                if (ended(thisCall)) {
                    listener.onDisconnect(code, reason);
                }
            }
        });
    }

    public synchronized void disconnect() {
        final WebSocket open = socket;
        if (open != null) {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        open.close(1000, "");
                    } catch (IOException | IllegalStateException ignored) {
                        // Already closing.
                    }
                }
            });
        } else if (call != null) {
            call.cancel();
        }
        socket = null;
        call = null;
    }

    public void send(final String data) {
        final WebSocket open;
        synchronized (this) {
            open = socket;
        }
        if (open == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    open.sendMessage(RequestBody.create(WebSocket.TEXT, data));
                } catch (IOException e) {
                    listener.onError(e);
                } catch (IllegalStateException e) {
                    listener.onError(new IOException(e));
                }
            }
        });
    }

    /** True when the given call was still the current one; it is current no more. */
    private synchronized boolean ended(WebSocketCall thisCall) {
        if (call != thisCall) {
            return false;
        }
        socket = null;
        call = null;
        return true;
    }
}
