/*
 * Process-wide event bus keyed by integer code. Each code gets its own serialized PublishSubject,
 * created on first subscription and stored in a SparseArray guarded by the singleton's monitor.
 * post looks up the subject for the event's code and pushes to it; an event for a code that has no
 * subject yet is dropped. Subscribers use a Builder from one of the with overloads, which
 * subscribes to the subject for its tag, ties the subscription to the given activity or fragment
 * lifecycle and delivers events on the main thread.
 */
package com.lorvinix.library.rxbus;

import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.RxActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.concurrent.TimeUnit;

public final class RxBus
{
    private static final String TAG = "RxBus";
    /**
     * volatile, so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RxBus instance;
    /**
     * Timer started by postDelayed; it is null or disposed when no delayed post is pending.
     */
    private Disposable disposable;
    /**
     * Code-to-subject table, read and written only while holding this instance's monitor.
     */
    private final SparseArray<Subject<Event<?>>> subjects;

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

    public static Builder with(final RxFragment provider) {
        return new Builder(provider);
    }

    public static Builder with(final RxActivity provider) {
        return new Builder(provider);
    }

    public static Builder with(final RxAppCompatActivity provider) {
        return new Builder(provider);
    }

    public static Builder with(final com.trello.rxlifecycle2.components.RxFragment provider) {
        return new Builder(provider);
    }

    /**
     * Only the lookup is locked; onNext runs outside the lock, and because the subject is
     * serialized, concurrent posts to one code are delivered one at a time. A PublishSubject does
     * not replay, so only subscribers already attached receive the event.
     */
    public void post(final Event<?> event) {
        final Subject subject;
        synchronized (this) {
            subject = this.subjects.get(event.getCode());
        }
        if (subject != null) {
            subject.onNext(event);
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
            if (!this.disposable.isDisposed()) {
                return;
            }
        }
        // The timer emits on RxJava's computation scheduler, and observeOn moves the post to the
        // main thread; delaySeconds is in whole seconds.
        this.disposable = Single.timer(delaySeconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Long>) tick -> {
            RxBus.this.post(code, payload);
            // Clearing the field lets the next postDelayed schedule a new timer.
            RxBus.this.disposable = null;
        });
    }

    /**
     * Creates the subject on the first request, so a code only starts delivering posts once
     * something has subscribed to it or asked for its observable.
     */
    public synchronized Observable<Event<?>> toObservable(final int code) {
        Subject subject = this.subjects.get(code);
        if (subject == null) {
            subject = PublishSubject.create().toSerialized();
            this.subjects.put(code, subject);
        }
        return subject;
    }

    /**
     * Collects one lifecycle provider, set by whichever constructor ran, plus the callbacks, the
     * code to listen to and an optional end event.
     */
    public static class Builder
    {
        /**
         * End event for the two activity providers; when null the subscription uses
         * bindToLifecycle instead.
         */
        private ActivityEvent converter;
        private Consumer<Event<?>> onNext;
        private Consumer<Throwable> onError;
        private RxAppCompatActivity activityEvent;
        private RxFragment viewEvent;
        private RxActivity fragmentLifeCycle;
        private com.trello.rxlifecycle2.components.RxFragment viewLifeCycle;
        /**
         * End event for the two fragment providers, with the same fallback to bindToLifecycle when
         * null.
         */
        private FragmentEvent option;
        /**
         * Code to subscribe to; stays 0 if tag is never called.
         */
        private int tag;

        Builder(final RxAppCompatActivity activityEvent) {
            this.activityEvent = activityEvent;
        }

        Builder(final RxFragment viewEvent) {
            this.viewEvent = viewEvent;
        }

        Builder(final RxActivity fragmentLifeCycle) {
            this.fragmentLifeCycle = fragmentLifeCycle;
        }

        Builder(final com.trello.rxlifecycle2.components.RxFragment viewLifeCycle) {
            this.viewLifeCycle = viewLifeCycle;
        }

        public Disposable build() {
            return this.buildSubscription();
        }

        /**
         * Each constructor sets exactly one provider field, so at most one branch runs and the
         * four chains differ only in provider and end-event type; the result is null only when the
         * provider given to with was null. The filter keeps events whose code equals the tag,
         * which every event on that code's subject already does.
         */
        private Disposable buildSubscription() {
            Disposable subscription = null;
            if (this.activityEvent != null) {
                // When no onError was set, errors are printed.
                subscription = getInstance().toObservable(this.tag).compose((this.converter == null) ? this.activityEvent.bindToLifecycle() : this.activityEvent.bindUntilEvent(this.converter)).filter((Predicate<Event>) event -> this.tag == event.getCode()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.onNext, (this.onError == null) ? (Consumer<Throwable>) Throwable::printStackTrace : this.onError);
            }
            else if (this.fragmentLifeCycle != null) {
                subscription = getInstance().toObservable(this.tag).compose((this.converter == null) ? this.fragmentLifeCycle.bindToLifecycle() : this.fragmentLifeCycle.bindUntilEvent(this.converter)).filter((Predicate<Event>) event -> this.tag == event.getCode()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.onNext, (this.onError == null) ? (Consumer<Throwable>) Throwable::printStackTrace : this.onError);
            }
            else if (this.viewEvent != null) {
                subscription = getInstance().toObservable(this.tag).compose((this.option == null) ? this.viewEvent.bindToLifecycle() : this.viewEvent.bindUntilEvent(this.option)).filter((Predicate<Event>) event -> this.tag == event.getCode()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.onNext, (this.onError == null) ? (Consumer<Throwable>) Throwable::printStackTrace : this.onError);
            }
            else if (this.viewLifeCycle != null) {
                subscription = getInstance().toObservable(this.tag).compose((this.option == null) ? this.viewLifeCycle.bindToLifecycle() : this.viewLifeCycle.bindUntilEvent(this.option)).filter((Predicate<Event>) event -> this.tag == event.getCode()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.onNext, (this.onError == null) ? (Consumer<Throwable>) Throwable::printStackTrace : this.onError);
            }
            return subscription;
        }

        public Builder converter(final ActivityEvent converter) {
            this.converter = converter;
            return this;
        }

        public Builder onError(final Consumer<Throwable> onError) {
            this.onError = onError;
            return this;
        }

        public Builder onNext(final Consumer<Event<?>> onNext) {
            this.onNext = onNext;
            return this;
        }

        public Builder option(final FragmentEvent option) {
            this.option = option;
            return this;
        }

        public Builder tag(final int tag) {
            this.tag = tag;
            return this;
        }
    }
}
