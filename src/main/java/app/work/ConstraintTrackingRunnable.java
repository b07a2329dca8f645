package app.work;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;

/**
 * Runs with the worker's mLock held, so the check of mAreConstraintsUnmet and the matching write
 * to mFuture are not interleaved with other code using that lock.
 */
public final class ConstraintTrackingRunnable implements Runnable {

    public final ConstraintTrackingWorker worker;
    public final SettableFuture future;

    public ConstraintTrackingRunnable(ConstraintTrackingWorker worker, SettableFuture future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public final void run() {
        // Both branches act on mFuture inside the lock; only the else branch hands over the stored
        // future.
        synchronized(worker.mLock) {
            if(this.worker.mAreConstraintsUnmet) {
                this.worker.mFuture.set(new ListenableWorker.Result.Retry());
            }
            else {
                this.worker.mFuture.setFuture(future);
                return;
            }
        }
    }
}
