package com.lorveren.secondscreen;

import android.content.Context;

import dagger.ObjectGraph;

/**
 * Holds the app's object graph, set once by SecondScreenApplication.
 */
public class Injector {
    private static ObjectGraph objectGraph;

    public static void init(ObjectGraph graph) {
        objectGraph = graph;
    }

    public static Context APP_CONTEXT() {
        return objectGraph.get(Context.class);
    }
}
