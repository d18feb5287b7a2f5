// Stand-in for RxJava 2's DisposableObserver under its shrunk name: hands on to io.reactivex.observers.DisposableObserver.
package a.b.e;

import io.reactivex.observers.DisposableObserver;

public abstract class a_2<T> extends DisposableObserver<T> implements a.b.a.b_2 {
    /** onNext */
    public abstract void a_(T value);

    /** onError */
    public abstract void a(Throwable e);

    /** onComplete */
    public abstract void u_();

    @Override
    public final void onNext(T value) {
        a_(value);
    }

    @Override
    public final void onError(Throwable e) {
        a(e);
    }

    @Override
    public final void onComplete() {
        u_();
    }

    @Override
    public final void a() {
        dispose();
    }

    @Override
    public final boolean b() {
        return isDisposed();
    }
}
