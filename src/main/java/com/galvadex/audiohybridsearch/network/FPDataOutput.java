/*
 * Wraps a byte array as a Retrofit TypedOutput, so fingerprint data can be sent as an octet-stream
 * multipart part with the file name "request".
 */
package com.galvadex.audiohybridsearch.network;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

public class FPDataOutput implements TypedOutput {
    private byte[] buffer = null;

    public FPDataOutput(byte[] buffer) {
        this.buffer = buffer;
    }

    @Override
    public long length() {
        // The buffer must be non-null; both this and writeTo dereference it.
        return buffer.length;
    }

    @Override
    public String mimeType() {
        return "application/octet-stream";
    }

    @Override
    public String fileName() {
        return "request";
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        os.write(buffer);
    }
}
