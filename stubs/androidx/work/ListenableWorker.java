// Stands in for WorkManager's ListenableWorker (not rebuilt): a_2 is its Result, a_2.b_2 the
// "retry" result.
package androidx.work;

public abstract class ListenableWorker {

    public abstract static class a_2 {

        public static final class b_2 extends a_2 {
        }
    }
}
