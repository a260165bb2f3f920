/*
 * Names the four methods sent and answers questions about each. permitsRequestBody is true for
 * every method except GET. Each permitsRetry check is true for exactly one method.
 */
package com.evvilio.network.net;

/**
 * The request methods LemonRestApiImpl sends. POST, PUT and DELETE carry a JSON body.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE;

    public static boolean permitsRequestBody(HttpMethod method) {
        return method == POST || method == PUT || method == DELETE;
    }

    public static boolean permitsRetryGET(HttpMethod method) {
        return method == GET;
    }

    public static boolean permitsRetryPOST(HttpMethod method) {
        return method == POST;
    }

    public static boolean permitsRetryPUT(HttpMethod method) {
        return method == PUT;
    }

    public static boolean permitsRetryDELETE(HttpMethod method) {
        return method == DELETE;
    }
}
