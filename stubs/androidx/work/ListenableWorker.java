// Stands in for WorkManager's ListenableWorker (not rebuilt): Result is its result, Result.Retry
// the "retry" result.
package androidx.work;

public abstract class ListenableWorker {

    public abstract static class Result {

        public static final class Retry extends Result {
        }
    }
}
