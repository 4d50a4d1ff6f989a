/*
 * Stub server part: the TLS front on port 443. The JDK's HttpServer rejects (400) a request line whose
 * URI holds characters such as { } | that real servers take and that OkHttp 2 leaves unencoded in
 * query values (the JSON social_info of register_user). The front ends TLS, percent-encodes those
 * characters in the request line, asks for Connection: close and hands the connection on to the plain
 * HTTP server, whose routes go by host and path, not by scheme.
 */
package com.lorveren.secondscreen.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

class UriFront extends Thread {
    private static final String URI_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?#[]@!$&'()*+,;=%";
    private final SSLServerSocket socket;
    private final int target;

    UriFront(SSLContext ssl, int port, int target) throws IOException {
        socket = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.target = target;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    void close() throws IOException {
        socket.close();
    }

    private void serve(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", target)) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b; !head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                head.write(b);
            }
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            StringBuilder request = new StringBuilder();
            for (char ch : lines[0].toCharArray()) {
                request.append(ch == ' ' || URI_CHARS.indexOf(ch) >= 0 ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
            }
            request.append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].toLowerCase().startsWith("connection:")) {
                    request.append(lines[i]).append("\r\n");
                }
            }
            final OutputStream up = server.getOutputStream();
            up.write(request.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            new Thread(() -> pump(in, up)).start();
            pump(server.getInputStream(), c.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pump(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }
}
