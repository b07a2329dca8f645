// Stands in for WorkManager's settable future: set(value) sets it once; setFuture(future) takes
// the other future's result, now if it is set, else when it is.
package androidx.work.impl.utils.futures;

import java.util.ArrayList;
import java.util.List;

public final class SettableFuture {

    private boolean done;
    private Object value;
    private final List<SettableFuture> followers = new ArrayList<>();

    public synchronized boolean isDone() {
        return done;
    }

    /** The value set, or null while unset. */
    public synchronized Object get() {
        // Unlike WorkManager's SettableFuture, whose get blocks until a value is set, this one
        // returns at once.
        return value;
    }

    public boolean set(Object v) {
        List<SettableFuture> waiting;
        synchronized (this) {
            if (done) return false;
            done = true;
            value = v;
            waiting = new ArrayList<>(followers);
            followers.clear();
        }
        for (SettableFuture f : waiting) f.set(v);
        return true;
    }

    public boolean setFuture(SettableFuture other) {
        if (isDone()) return false;
        synchronized (other) {
            if (!other.done) {
                other.followers.add(this);
                return true;
            }
        }
        return set(other.get());
    }
}
