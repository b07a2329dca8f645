// Stands in for WorkManager's settable future: j(value) sets it once; l(future) takes the other
// future's result, now if it is set, else when it is.
package r3;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    private boolean done;
    private Object value;
    private final List<a_2> followers = new ArrayList<>();

    public synchronized boolean isDone() {
        return done;
    }

    /** The value set, or null while unset. */
    public synchronized Object get() {
        return value;
    }

    public boolean j(Object v) {
        List<a_2> waiting;
        synchronized (this) {
            if (done) return false;
            done = true;
            value = v;
            waiting = new ArrayList<>(followers);
            followers.clear();
        }
        for (a_2 f : waiting) f.j(v);
        return true;
    }

    public boolean l(a_2 other) {
        if (isDone()) return false;
        synchronized (other) {
            if (!other.done) {
                other.followers.add(this);
                return true;
            }
        }
        return j(other.get());
    }
}
