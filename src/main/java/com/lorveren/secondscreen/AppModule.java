/*
 * Hands the Context given at construction to the Dagger graph as its Context binding.
 */
package com.lorveren.secondscreen;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module giving the application context.
 */
@Module(injects = Context.class, library = true)
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    /**
     * Injector.APP_CONTEXT reads this binding from the graph.
     */
    @Provides
    Context provideContext() {
        return context;
    }
}
