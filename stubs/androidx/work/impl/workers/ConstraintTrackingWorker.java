// Stands in for WorkManager's ConstraintTrackingWorker, whose fields are package-private:
// mLock its lock, mAreConstraintsUnmet "constraints unmet", mFuture its result future.
package androidx.work.impl.workers;

import androidx.work.impl.utils.futures.SettableFuture;

/**
 * Unlike WorkManager's ConstraintTrackingWorker, this class extends no worker and does no work.
 */
public class ConstraintTrackingWorker {

    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;
    public final SettableFuture mFuture = new SettableFuture();
}
