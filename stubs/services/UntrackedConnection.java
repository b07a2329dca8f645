// Stands in for the Play services connection type that ConnectionTracker binds and unbinds
// without keeping it in its map.
package services;

import android.content.ServiceConnection;

public interface UntrackedConnection extends ServiceConnection {
}
