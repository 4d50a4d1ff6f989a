/*
 * Runs one recording thread at a time, which reads fixed 100 ms blocks of 8 kHz 16-bit mono audio
 * and passes each block to the buffer listener and then to onBlockRecorded. startRecording and
 * stopRecording share recordThread under the object lock. Setting it to null is the stop signal,
 * and the thread keeps reading only while the field still points at itself. The listener is read
 * once per recording: it gets onInit or onInitFailed first, and onClose after a successful start.
 */
package com.galvadex.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Binder;
import android.os.IBinder;

import com.galvadex.audiohybridsearch.Logger;

/**
 * Records 16-bit mono PCM with AudioRecord on its own thread and hands every block to the
 * AudioRecordBufferListener, then to onBlockRecorded for subclasses. Bound through LocalBinder.
 */
public class AudioRecordService extends Service
{
    public static final int SAMPLE_RATE = 8000;

    /**
     * Length of one recorded block, in milliseconds.
     */
    public static final int BLOCK_MS = 100;

    public class LocalBinder extends Binder
    {
        public AudioRecordService getService()
        {
            return AudioRecordService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    private volatile AudioRecordServiceSettings settings = new AudioRecordServiceSettings();
    private volatile AudioRecordBufferListener bufferListener = null;

    /**
     * The running recording thread; null tells it to stop.
     */
    private volatile Thread recordThread = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        stopRecording();
        super.onDestroy();
    }

    /**
     * Null falls back to defaults. Takes effect at the next startRecording.
     */
    public void setAudioRecordServiceSettings(AudioRecordServiceSettings settings)
    {
        this.settings = settings != null ? settings : new AudioRecordServiceSettings();
    }

    public void setAudioRecordBufferListener(AudioRecordBufferListener listener)
    {
        bufferListener = listener;
    }

    /**
     * Called on the recording thread after the buffer listener got the block.
     */
    protected void onBlockRecorded(byte[] buffer)
    {
    }

    protected synchronized void startRecording()
    {
        // A second call while a thread is running does nothing, so this object opens at most one
        // recorder.
        if (recordThread != null)
            return;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "AudioRecordService");
        recordThread.start();
    }

    /**
     * Stops the recording thread and, unless called on it, waits until its recorder is closed.
     */
    protected void stopRecording()
    {
        Thread thread;
        synchronized (this) {
            thread = recordThread;
            recordThread = null;
        }
        // Joining from the recording thread itself would wait forever. That case happens when a
        // subclass stops from onBlockRecorded, and the loop then ends on its own once that block
        // returns.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, though the recording thread may still be closing
                // its recorder.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record()
    {
        Thread self = Thread.currentThread();
        AudioRecordBufferListener listener = bufferListener;
        // 8000 samples/s × 2 bytes × 100 ms / 1000 = 1600 bytes per block.
        int blockSize = SAMPLE_RATE * 2 * BLOCK_MS / 1000;
        // Four blocks (6400 bytes) or the device minimum, whichever is larger.
        int bufferSize = Math.max(blockSize * 4, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord record = null;
        try {
            record = new AudioRecord(settings.audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            Logger.instance().e(e);
        }
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            if (record != null)
                record.release();
            synchronized (this) {
                // Clears the field only if it still names this thread, so a newer recording
                // started meanwhile is not stopped, and startRecording can run again.
                if (recordThread == self)
                    recordThread = null;
            }
            if (listener != null)
                listener.onInitFailed();
            return;
        }

        if (listener != null)
            listener.onInit(SAMPLE_RATE);
        record.startRecording();
        try {
            while (recordThread == self) {
                // A fresh array for each block, since the listeners receive the array itself and
                // may keep it.
                byte[] buffer = new byte[blockSize];
                int read = 0;
                // A read may return fewer bytes than asked, so this loops until the block is full
                // or a stop is requested.
                while (read < blockSize && recordThread == self) {
                    int n = record.read(buffer, read, blockSize - read);
                    if (n < 0)
                        throw new IllegalStateException("AudioRecord.read returned " + n);
                    read += n;
                }
                // A stop in the middle of a block leaves it partly filled, and that partial block
                // is dropped rather than delivered.
                if (read < blockSize)
                    break;
                if (listener != null)
                    listener.onBlockRecorded(buffer);
                onBlockRecorded(buffer);
            }
        } catch (RuntimeException e) {
            Logger.instance().e(e);
            synchronized (this) {
                if (recordThread == self)
                    recordThread = null;
            }
        } finally {
            // Runs on a normal stop and after a read error alike, so the recorder is released and
            // the listener hears onClose.
            record.stop();
            record.release();
            if (listener != null)
                listener.onClose();
        }
    }
}
