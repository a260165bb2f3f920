/*
 * Message carried by RxBus: an integer code that selects the subject it is posted to, plus an
 * optional payload. Instances come only from the two static factories and have no setters.
 */
package com.lorvinix.library.rxbus;

public class Event<T>
{
    private int code;
    private T payload;

    private Event() {
    }

    private Event(final int code, final T payload) {
        this.code = code;
        this.payload = payload;
    }

    /**
     * Returns a raw Event whose payload stays null.
     */
    public static Event ofCode(final int code) {
        final Event event = new Event<>();
        event.code = code;
        return event;
    }

    public static <T> Event<T> of(final int code, final T payload) {
        return new Event<>(code, payload);
    }

    public int getCode() {
        return this.code;
    }

    public T getPayload() {
        return this.payload;
    }
}
