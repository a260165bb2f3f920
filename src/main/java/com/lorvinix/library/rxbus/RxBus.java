package com.lorvinix.library.rxbus;

import android.util.SparseArray;

import b.a.ag;
import b.a.c.c_2;
import b.a.f.g;
import b.a.f.r;
import b.a.n.e_2;
import b.a.n.i;
import b.a.y;

import com.r.a.b.a.d_2;

import java.util.concurrent.TimeUnit;

/**
 * One stream per integer code, created by toObservable and never removed while the process lives.
 */
public final class RxBus
{
    private static final String TAG = "RxBus";
    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile RxBus instance;
    private c_2 disposable;
    private final SparseArray<i<Event<?>>> subjects;

    private RxBus() {
        this.subjects = new SparseArray<>();
    }

    public static RxBus getInstance() {
        if (RxBus.instance == null) {
            synchronized (RxBus.class) {
                if (RxBus.instance == null) {
                    RxBus.instance = new RxBus();
                }
            }
        }
        return RxBus.instance;
    }

    public static Builder with(final d_2 provider) {
        return new Builder(provider);
    }

    public static Builder with(final com.r.a.b.c_2 provider) {
        return new Builder(provider);
    }

    public static Builder with(final com.r.a.b.a.a_2 provider) {
        return new Builder(provider);
    }

    public static Builder with(final com.r.a.b.d_2 provider) {
        return new Builder(provider);
    }

    public void post(final Event<?> event) {
        // An event whose code no one has requested through toObservable is dropped, not queued.
        final i subject = this.subjects.get(event.getCode());
        if (subject != null) {
            subject.b_(event);
        }
    }

    public void post(final int code) {
        this.post(Event.ofCode(code));
    }

    public void post(final int code, final Object payload) {
        this.post(Event.of(code, payload));
    }

    public void postDelayed(final int code, final Object payload, final int delaySeconds) {
        // a pending delayed post blocks further delayed posts until it has run
        if (this.disposable != null) {
            if (!this.disposable.n_()) {
                return;
            }
        }
        // disposable is cleared after the post runs so the next postDelayed can schedule again;
        // calls skipped meanwhile lose their code and payload.
        this.disposable = ag.a(delaySeconds, TimeUnit.SECONDS).a(b.a.a.b.a_2.a()).e((g<Long>) tick -> {
            RxBus.this.post(code, payload);
            RxBus.this.disposable = null;
        });
    }

    public y<Event<?>> toObservable(final int code) {
        i subject = this.subjects.get(code);
        // The first request for a code creates and stores its subject; later requests for that
        // code share it.
        if (subject == null) {
            subject = e_2.b().aa();
            this.subjects.put(code, subject);
        }
        return subject;
    }

    public static class Builder
    {
        private com.r.a.a.a_2 converter;
        private g<Event<?>> onNext;
        private g<Throwable> onError;
        private com.r.a.b.a.a_2 activityEvent;
        private d_2 viewEvent;
        private com.r.a.b.c_2 fragmentLifeCycle;
        private com.r.a.b.d_2 viewLifeCycle;
        private com.r.a.a.c_2 option;
        /**
         * Defaults to 0, so a builder without tag() listens to code 0.
         */
        private int tag;

        Builder(final com.r.a.b.a.a_2 activityEvent) {
            this.activityEvent = activityEvent;
        }

        Builder(final d_2 viewEvent) {
            this.viewEvent = viewEvent;
        }

        Builder(final com.r.a.b.c_2 fragmentLifeCycle) {
            this.fragmentLifeCycle = fragmentLifeCycle;
        }

        Builder(final com.r.a.b.d_2 viewLifeCycle) {
            this.viewLifeCycle = viewLifeCycle;
        }

        public c_2 build() {
            return this.buildSubscription();
        }

        /**
         * Only the first non-null source is used, in the order activity, fragment, view event,
         * view; converter applies to the first two, option to the last two. Returns null if the
         * provider passed to with() was null.
         */
        private c_2 buildSubscription() {
            c_2 subscription = null;
            if (this.activityEvent != null) {
                // When no onError was set, errors go to a_2.b.
                subscription = getInstance().toObservable(this.tag).a((this.converter == null) ? this.activityEvent.b() : this.activityEvent.a(this.converter)).c((r<Event>) event -> this.tag == event.getCode()).c(b.a.m.a_2.a()).a(b.a.a.b.a_2.a()).b(this.onNext, (this.onError == null) ? (g<Throwable>) com.g.a.a.a.a.a.a_2::b : this.onError);
            }
            else if (this.fragmentLifeCycle != null) {
                subscription = getInstance().toObservable(this.tag).a((this.converter == null) ? this.fragmentLifeCycle.b() : this.fragmentLifeCycle.a(this.converter)).c((r<Event>) event -> this.tag == event.getCode()).c(b.a.m.a_2.a()).a(b.a.a.b.a_2.a()).b(this.onNext, (this.onError == null) ? (g<Throwable>) com.g.a.a.a.a.a.a_2::b : this.onError);
            }
            else if (this.viewEvent != null) {
                subscription = getInstance().toObservable(this.tag).a((this.option == null) ? this.viewEvent.b() : this.viewEvent.a(this.option)).c((r<Event>) event -> this.tag == event.getCode()).c(b.a.m.a_2.a()).a(b.a.a.b.a_2.a()).b(this.onNext, (this.onError == null) ? (g<Throwable>) com.g.a.a.a.a.a.a_2::b : this.onError);
            }
            else if (this.viewLifeCycle != null) {
                subscription = getInstance().toObservable(this.tag).a((this.option == null) ? this.viewLifeCycle.b() : this.viewLifeCycle.a(this.option)).c((r<Event>) event -> this.tag == event.getCode()).c(b.a.m.a_2.a()).a(b.a.a.b.a_2.a()).b(this.onNext, (this.onError == null) ? (g<Throwable>) com.g.a.a.a.a.a.a_2::b : this.onError);
            }
            return subscription;
        }

        public Builder converter(final com.r.a.a.a_2 converter) {
            this.converter = converter;
            return this;
        }

        public Builder onError(final g<Throwable> onError) {
            this.onError = onError;
            return this;
        }

        public Builder onNext(final g<Event<?>> onNext) {
            this.onNext = onNext;
            return this;
        }

        public Builder option(final com.r.a.a.c_2 option) {
            this.option = option;
            return this;
        }

        public Builder tag(final int tag) {
            this.tag = tag;
            return this;
        }
    }
}
