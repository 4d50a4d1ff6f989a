package com.sydetra.app.thaipyn.appcore.adapter;

/**
 * Interface intended for items that will be found by name.
 * It can be used for auto-completing etc
 */
public interface AppFilterableItem {

    /**
     * @param filter filtering item (word, letter etc.)
     * @return true if item meets the filter
     */
    boolean contains(String filter);
}
