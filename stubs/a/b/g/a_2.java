// Stand-in for RxJava 2's Schedulers under its shrunk name: hands on to io.reactivex.schedulers.Schedulers.
package a.b.g;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {
    /** The computation scheduler. */
    public static Scheduler b() {
        return Schedulers.computation();
    }
}
