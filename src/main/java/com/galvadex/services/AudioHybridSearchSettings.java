package com.galvadex.services;

import android.os.Environment;

/**
 * Defaults are fixed when the object is built, and dataDirectory queries external storage at that
 * moment.
 */
public class AudioHybridSearchSettings {
    /**
     * Connection timeout in milliseconds
     */
    public int searchTimeout = 4500;

    /**
     * Folder where to store files
     */
    public String dataDirectory = Environment.getExternalStorageDirectory().getPath();

    /**
     * Correction, in milliseconds.
     */
    public int correction = 1500;

    /**
     * File name
     */
    public String fileName = "testFPDB.dat";

    /**
     * Url from where to get data
     */
    public String url = "http://localhost/fdb/";
}
