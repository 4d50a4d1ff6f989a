/*
 * Process-wide singleton that hands out loader ids starting from 0; getAndIncrement gives each
 * call a distinct value even across threads, until the int wraps around.
 */
package com.sydetra.app.thaipyn.appcore.api;

import java.util.concurrent.atomic.AtomicInteger;

public class LoaderIds {
    private static LoaderIds instance = new LoaderIds();
    private AtomicInteger counter;

    public static LoaderIds getInstance() {
        return instance;
    }

    private LoaderIds() {
        counter = new AtomicInteger(0);
    }

    public int getNextId() {
        return counter.getAndIncrement();
    }
}
