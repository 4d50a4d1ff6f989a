/*
 * JNI bindings to the native library "hsl", loaded when the class is first used. AudioHybridSearch
 * drives the fingerprint calls in this order: open with the sample rate, then reset, then prepare
 * for each recorded block, then close.
 */
package com.galvadex.services;

public class HybridSearchApi
{
    static {
        // If the library is missing, this throws UnsatisfiedLinkError and the class fails to
        // initialize.
        System.loadLibrary("hsl");
    }

    // ---
    // FINGERPRINTING
    // ---

    public static native int fingerprintOpen(int sampleRate);
    public static native int fingerprintPrepare(byte[] buf);
    public static native byte[] fingerprintMake();
    public static native int fingerprintReset();
    public static native int fingerprintClose();

    // ---
    // SEARCH
    // ---

    public static native int[] fingerprintLocalSearch(byte[] task, String fpDbFileName, String jsonFileName);

    public static native int[] fingerprintLocalFileCheckHash(String fpDbFileName, String zeroTerminatedString);
}
