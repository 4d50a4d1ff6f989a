/*
 * Wraps one SearchResult from the search library, set once through the constructor.
 */
package com.lorveren.secondscreen.event;

import com.galvadex.audiohybridsearch.model.SearchResult;

public class SearchCompleteEvent {
    public SearchResult searchResult;

    public SearchCompleteEvent(SearchResult searchResult) {
        this.searchResult = searchResult;
    }
}
