/*
 * Runs ConstraintTrackingRunnable against a bare worker and a settled future. Unmet constraints
 * put a Retry result in the worker's future, and met ones pass the given future's value through.
 */
package app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import org.junit.Test;

public class ConstraintTrackingRunnableTest {

    @Test
    public void unmetConstraintsSetRetry() {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        // With the flag set, the given "done" is ignored.
        worker.mAreConstraintsUnmet = true;
        SettableFuture given = new SettableFuture();
        given.set("done");

        new ConstraintTrackingRunnable(worker, given).run();

        assertTrue(worker.mFuture.get() instanceof ListenableWorker.Result.Retry);
    }

    @Test
    public void metConstraintsTakeTheGivenFuturesResult() {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        SettableFuture given = new SettableFuture();
        given.set("done");

        new ConstraintTrackingRunnable(worker, given).run();

        // Unflagged, the worker's future ends with the given future's "done".
        assertEquals("done", worker.mFuture.get());
    }
}
