/*
 * Fluent builder: set the method and the params, add headers, and build then makes an OkHttp GET
 * request from them.
 */
package com.lorveren.secondscreen.utils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a VideoMore API call: GET BASE_URL + method + ".json" with the params as the query, in
 * their order, and any added headers.
 */
public class RequestBuilder {
    public static final String BASE_URL = "https://videomore.example/api/";

    private String method;
    /**
     * LinkedHashMap keeps insertion order, so the query keeps the order the params were given in.
     */
    private Map<String, String> params = new LinkedHashMap<>();
    private Headers.Builder headers = new Headers.Builder();

    public RequestBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setParams(Map<String, String> params) {
        // Replaces the map rather than merging; a null map makes build throw.
        this.params = params;
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        // add keeps duplicate names, so every repeated header is sent.
        headers.add(name, value);
        return this;
    }

    public Request build() {
        // HttpUrl.parse returns null for an unparsable url, so the method must form a valid path;
        // a null method gives ".../api/null.json".
        HttpUrl.Builder url = HttpUrl.parse(BASE_URL + method + ".json").newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter percent-encodes the names and values.
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url.build()).headers(headers.build()).build();
    }
}
