package app.work;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import r3.a_2;

/**
 * Runs with the worker's n lock held, so the check of o and the matching write to p are not
 * interleaved with other code using that lock.
 */
public final class ConstraintTrackingRunnable implements Runnable {

    public final ConstraintTrackingWorker worker;
    public final a_2 future;

    public ConstraintTrackingRunnable(ConstraintTrackingWorker worker, a_2 future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public final void run() {
        ConstraintTrackingWorker worker = this.worker;
        // Both branches act on p inside the lock; only the else branch hands over the stored
        // future.
        synchronized(worker.n) {
            if(this.worker.o) {
                ConstraintTrackingWorker worker2 = this.worker;
                ListenableWorker.a_2.b_2 result = new ListenableWorker.a_2.b_2();
                worker2.p.j(result);
            }
            else {
                this.worker.p.l(future);
                return;
            }
        }
    }
}
