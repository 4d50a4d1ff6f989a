/*
 * Registry that maps request classes to handler classes and builds handlers by reflection.
 * getHandler looks up the handler class by the request's exact runtime class, then invokes a
 * public constructor that takes that class. A handler class must be registered for a request class
 * before getHandler is called with such a request. Registering the same request class again
 * replaces the earlier handler.
 */
package com.sydetra.app.thaipyn.appcore.api;

import com.sydetra.app.thaipyn.appcore.api.handler.AppApiRequestHandler;
import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

public class AppApiHandlerFactory {
    private static final Map<Class<? extends AppApiRequest>, Class<? extends AppApiRequestHandler<? extends AppApiRequest, ? extends AppApiResponse>>> handlers =
            new HashMap<>();

    static <R extends AppApiRequest, T extends AppApiResponse> AppApiRequestHandler<R, T> getHandler(R request) {
        // The lookup uses the exact class, so a subclass of a registered request finds no handler.
        Class<? extends AppApiRequestHandler> cls = handlers.get(request.getClass());
        // A missing registration fails here with junit's AssertionFailedError before any
        // reflection is tried.
        Assert.assertNotNull("No handler for such a request " + String.valueOf(request.getClass()), cls);
        try {
            // getConstructor needs a public constructor whose parameter type is exactly the
            // request's runtime class.
            Constructor<? extends AppApiRequestHandler> constructor = cls.getConstructor(request.getClass());
            return constructor.newInstance(request);
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reflection failures are printed and then surface as this RuntimeException.
        throw new RuntimeException("couldn't construct request handler. Request class = " + String.valueOf(request.getClass()));
    }

    public static void register(Class<? extends AppApiRequest> request,
                                Class<? extends AppApiRequestHandler<? extends AppApiRequest, ? extends AppApiResponse>> handler) {
        handlers.put(request, handler);
    }
}
