/*
 * Compresses outgoing OkHttp request bodies with gzip as they are written. intercept decides per
 * request whether to compress, and gzip wraps the original body so its bytes stream through a
 * GzipSink instead of being buffered first.
 */
package com.evvilio.network.net;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

/**
 * Gzip-compresses request bodies that do not already carry a Content-Encoding header.
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Requests without a body pass through unchanged, and so does any request whose caller
        // already set Content-Encoding, which keeps an encoded body from being encoded twice.
        if ((originalRequest.body() == null) || (originalRequest.header("Content-Encoding") != null)) {
            return chain.proceed(originalRequest);
        }

        // The copied request keeps the original method and replaces only the body and the
        // Content-Encoding header.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzip(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }

    private RequestBody gzip(final RequestBody reqBody) {
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return reqBody.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Closing the gzip sink writes the gzip trailer; if the close were left out, the
                // server would receive an incomplete gzip stream.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                reqBody.writeTo(gzipSink);
                gzipSink.close();
            }

            // Length of the compressed body is not known in advance
            @Override
            public long contentLength() {
                // Because the length is reported as unknown, OkHttp sends the body with chunked
                // transfer encoding instead of a Content-Length header.
                return -1L;
            }
        };
    }
}
