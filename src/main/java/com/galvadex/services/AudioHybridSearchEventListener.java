package com.galvadex.services;

import com.galvadex.audiohybridsearch.model.SearchResult;

/**
 * Internal callbacks from the service to AudioHybridSearch, which forwards each one to the app's
 * AudioHybridSearchListener.
 */
public interface AudioHybridSearchEventListener {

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
}
