/*
 * Members-only piece of the bundled lifecycle library: one observer registered with a LiveValue,
 * whether it is active, the last version it was given, and the delegate a queued ValueEvent goes
 * to.
 */
package unnamed;

public final class ObserverWrapper {
    public boolean active;
    public int lastVersion;
    public Observer observer;
    public ValueObserver delegate;

    public void activeStateChanged(boolean active) {
        this.active = active;
    }
}
