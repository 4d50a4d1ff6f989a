package com.galvadex.services;

import com.galvadex.audiohybridsearch.model.SearchResult;

public interface AudioHybridSearchListener {

    /**
     * When searching is completed, this method is called
     */
    void onSearchCompleted(SearchResult result);


    /**
     * This method is called when error occured
     *
     * @param message Error message
     */
    void onError(String message);

    /**
     * Call when Searching service has updated it's file database.
     */
    void onNewDatabaseDownloaded();

    /**
     * Forwarded from the recorder's onInitFailed. No other method here reports that audio setup
     * failed.
     */
    void onAudioInitFailed();
}
