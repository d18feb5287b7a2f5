// Stand-in for RxJava 2's Disposable under its shrunk name.
package a.b.a;

public interface b_2 {
    /** Disposes the resource. */
    void a();

    /** Whether it is disposed. */
    boolean b();
}
