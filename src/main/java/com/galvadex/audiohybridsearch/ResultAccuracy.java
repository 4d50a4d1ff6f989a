/*
 * Four accuracy levels a search result can be tagged with.
 */
package com.galvadex.audiohybridsearch;

public enum ResultAccuracy {
    UNIQUE,
    SOLVED,
    CONFLICTING,
    SELF_CONFLICTING,
}
