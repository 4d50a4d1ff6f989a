/* Stub chat server on ws://messaging.example:7667 (see StubServer), over Java-WebSocket: to be filled by the chat issue. */
package com.lorveren.secondscreen.stub;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;

class ChatServer extends WebSocketServer {
    private final StubServer stub;

    ChatServer(StubServer stub, InetSocketAddress address) {
        super(address);
        this.stub = stub;
        setReuseAddr(true);
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
