package com.galvadex.services;

import android.media.MediaRecorder;

public class AudioRecordServiceSettings {
    /**
     * Audio source handed to AudioRecord (MediaRecorder.AudioSource).
     */
    public int audioSource = MediaRecorder.AudioSource.MIC;
}
