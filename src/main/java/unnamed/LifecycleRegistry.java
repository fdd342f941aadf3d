/*
 * The lifecycle of one owner, moved by hand: each new state is handed to every observer, in the
 * order they were added. An observer added later is told the current state at once. Setting the
 * state is only allowed on the main thread.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;

public final class LifecycleRegistry {
    public LifecycleState state = LifecycleState.INITIALIZED;
    public final ArrayList<StateListener> observers = new ArrayList<>();

    // The owner drives the registry itself (ScanActivity), so it is not kept.
    public LifecycleRegistry(LifecycleOwner owner) {
    }

    public void enforceMainThreadIfNeeded(String methodName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method " + methodName + " must be called on the main thread");
        }
    }

    public void setCurrentState(LifecycleState next) {
        enforceMainThreadIfNeeded("setCurrentState");
        moveToState(next);
    }

    public void moveToState(LifecycleState next) {
        if (state == next) return;
        state = next;
        // A copy, so an observer may remove itself while it is told.
        for (StateListener observer : new ArrayList<>(observers)) {
            observer.onStateChanged(next);
        }
    }

    public void addObserver(StateListener observer) {
        observers.add(observer);
        observer.onStateChanged(state);
    }

    public void removeObserver(StateListener observer) {
        observers.remove(observer);
    }
}
