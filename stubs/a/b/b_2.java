// Stand-in for RxJava 2's Observable under its shrunk name: hands on to io.reactivex.Observable.
package a.b;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

public final class b_2<T> {
    private final Observable<T> observable;

    private b_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** interval */
    public static b_2<Long> a(long initialDelay, long period, TimeUnit unit) {
        return new b_2<>(Observable.interval(initialDelay, period, unit));
    }

    /** subscribeOn */
    public b_2<T> a(Scheduler scheduler) {
        return new b_2<>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public b_2<T> b(Scheduler scheduler) {
        return new b_2<>(observable.observeOn(scheduler));
    }

    /** subscribeWith */
    public <E extends a.b.e.a_2<T>> E c(E observer) {
        return observable.subscribeWith(observer);
    }
}
