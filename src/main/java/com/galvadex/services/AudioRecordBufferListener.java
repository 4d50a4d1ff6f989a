package com.galvadex.services;

/**
 * Receives the recorder's audio. Called on the recording thread.
 */
public interface AudioRecordBufferListener {

    /**
     * Recording starts at this sample rate (16-bit mono PCM).
     */
    void onInit(int sampleRate);

    /**
     * One block of 16-bit little-endian mono PCM.
     */
    void onBlockRecorded(byte[] buffer);

    /**
     * Recording has stopped and the recorder is released.
     */
    void onClose();

    /**
     * The recorder could not be set up.
     */
    void onInitFailed();
}
