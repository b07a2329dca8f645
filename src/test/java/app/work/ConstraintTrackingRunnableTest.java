package app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import org.junit.Test;

import r3.a_2;

public class ConstraintTrackingRunnableTest {

    @Test
    public void unmetConstraintsSetRetry() {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        worker.o = true;
        a_2 given = new a_2();
        given.j("done");

        new ConstraintTrackingRunnable(worker, given).run();

        assertTrue(worker.p.get() instanceof ListenableWorker.a_2.b_2);
    }

    @Test
    public void metConstraintsTakeTheGivenFuturesResult() {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        a_2 given = new a_2();
        given.j("done");

        new ConstraintTrackingRunnable(worker, given).run();

        assertEquals("done", worker.p.get());
    }
}
