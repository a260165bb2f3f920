package http.body;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import d.a.c_2;
import http.body.x;
import e.d_2;
import e.f_2;
import e.p;
import e.y;

public abstract class RequestBody {
    /** Returns the Content-Type header for this body. */
    @Nullable public abstract x contentType();

    /**
     * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo},
     * or -1 if that count is unknown.
     */
    public long contentLength() throws IOException {
        // -1 means the length is unknown. Subclasses that know the size override this.
        return -1;
    }

    /** Writes the content of this request to {@code sink}. */
    public abstract void writeTo(d_2 sink) throws IOException;

    /**
     * Returns a new request body that transmits {@code content}. If {@code contentType} is non-null
     * and lacks a charset, this will use UTF-8.
     */
    public static RequestBody create(@Nullable x contentType, String content) {
        Charset charset = c_2.e_4;
        // With a null type, no header is set and the bytes are encoded with c_2.e_4.
        if (contentType != null) {
            charset = contentType.c();
            // A type whose c() yields null gets "; charset=utf-8" appended, so the header always
            // names a charset.
            if (charset == null) {
                charset = c_2.e_4;
                contentType = x.a(contentType + "; charset=utf-8");
            }
        }
        // A null content throws NullPointerException here. The body length is the encoded byte
        // count, which can exceed content.length() when characters take several bytes.
        byte[] bytes = content.getBytes(charset);
        return create(contentType, bytes);
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(
            @Nullable final x contentType, final f_2 content) {
        return new RequestBody() {
            @Nullable @Override public x contentType() {
                return contentType;
            }

            @Override public long contentLength() throws IOException {
                return content.k();
            }

            @Override public void writeTo(d_2 sink) throws IOException {
                sink.g(content);
            }
        };
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(@Nullable x contentType, byte[] content) {
        // content.length is read before the null check in the overload below, so a null array
        // throws here without its message.
        return create(contentType, content, 0, content.length);
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(@Nullable final x contentType,
                                     final byte[] content, final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        c_2.a(content.length, offset, byteCount);
        // The array is captured, not copied, so changes made to it before writeTo are sent.
        return new RequestBody() {
            @Nullable @Override public x contentType() {
                return contentType;
            }

            // Only the slice is sent. For example, offset 4 with byteCount 10 sends indexes 4
            // through 13.
            @Override public long contentLength() {
                return byteCount;
            }

            @Override public void writeTo(d_2 sink) throws IOException {
                sink.c(content, offset, byteCount);
            }
        };
    }

    /** Returns a new request body that transmits the content of {@code file}. */
    public static RequestBody create(@Nullable final x contentType, final File content) {
        if (content == null) throw new NullPointerException("content == null");

        return new RequestBody() {
            @Nullable @Override public x contentType() {
                return contentType;
            }

            // The file is read on each call, not at creation. File.length() returns 0 for a
            // missing file, and a file that changes before writeTo can disagree with the bytes
            // written.
            @Override public long contentLength() {
                return content.length();
            }

            @Override public void writeTo(d_2 sink) throws IOException {
                // source starts as null, so the finally block still runs if opening fails, and it
                // runs after writing whether or not writing throws.
                y source = null;
                try {
                    source = p.a(content);
                    sink.a(source);
                } finally {
                    c_2.a(source);
                }
            }
        };
    }
}
