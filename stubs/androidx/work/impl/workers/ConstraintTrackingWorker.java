// Stands in for WorkManager's ConstraintTrackingWorker, whose fields are package-private:
// n its lock, o "constraints unmet", p its result future.
package androidx.work.impl.workers;

public class ConstraintTrackingWorker {

    public final Object n = new Object();
    public volatile boolean o;
    public final r3.a_2 p = new r3.a_2();
}
