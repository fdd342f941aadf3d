/*
 * Holds an observable value that is changed on the main thread and pushed to registered observers.
 * Each setValue bumps a version number, and dispatchValue calls an observer's onChanged only when
 * it is active and its lastVersion is behind, recording the new version first, so no observer
 * receives the same version twice. Flags guard dispatch so a change made inside a callback
 * restarts the pass rather than nesting.
 */
package unnamed;

import android.os.Looper;

import java.util.Map;

public abstract class LiveValue {
    /**
     * Sentinel meaning no value has been set, kept apart from a real null value.
     */
    public static final Object NOT_SET = new Object();
    public boolean mDispatchInvalidated;
    public boolean mDispatchingValue;
    public boolean mRedispatchRequested;
    public final Object mDataLock = new Object();
    public final ObserverMap mObservers = new ObserverMap();
    public int mActiveCount = 0;
    public volatile Object mPendingData = NOT_SET;
    public final PostValueRunnable mPostValueRunnable = new PostValueRunnable(this, (byte) 5);
    public volatile Object mData;
    /**
     * Starts at 0 when an initial value is given and at -1 otherwise, so the first setValue on an
     * empty holder makes it 0.
     */
    public int mVersion;

    public LiveValue(Object value) {
        this.mData = value;
        this.mVersion = 0;
    }

    public LiveValue() {
        this.mData = NOT_SET;
        this.mVersion = -1;
    }

    public static void assertMainThread(String methodName) {
        AppRegistry.getInstance().getClass();
        // Compares threads directly, so any caller off the main looper's thread fails at once with
        // the method name in the message.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Cannot invoke ".concat(String.valueOf(methodName)).concat(" on a background thread"));
        }
    }

    public final void removeObserver(Observer observer) {
        assertMainThread("removeObserver");
        ObserverWrapper observerWrapper = (ObserverWrapper) this.mObservers.removeEntry(observer);
        if (observerWrapper == null) {
            return;
        }
        // Removed wrappers are marked inactive; an unknown observer is ignored.
        observerWrapper.activeStateChanged(false);
    }

    public void onActive() {
    }

    public void onInactive() {
    }

    public final void setValue(Object value) {
        assertMainThread("setValue");
        this.mVersion++;
        this.mData = value;
        dispatchValue(null);
    }

    // Delivers the current value to one observer, or to all when initiator is null;
    // a nested call restarts the pass instead of recursing.
    public final void dispatchValue(ObserverWrapper initiator) {
        if (this.mDispatchingValue) {
            // Example: if an observer's onChanged calls setValue, the nested call only sets this
            // flag; the loop below breaks and restarts from the first observer with the newer
            // version.
            this.mRedispatchRequested = true;
            return;
        }
        this.mDispatchingValue = true;
        do {
            this.mRedispatchRequested = false;
            if (initiator != null) {
                if (initiator.active) {
                    int observerVersion = initiator.lastVersion;
                    int mVersion = this.mVersion;
                    if (observerVersion < mVersion) {
                        initiator.lastVersion = mVersion;
                        initiator.observer.onChanged(this.mData);
                    }
                }
                initiator = null;
            } else {
                ObserverMap observerMap = this.mObservers;
                ObserverIterator observerIterator = new ObserverIterator(observerMap);
                observerMap.iterators.put(observerIterator, Boolean.FALSE);
                while (observerIterator.hasNext()) {
                    ObserverWrapper observerWrapper = (ObserverWrapper) ((Map.Entry) observerIterator.next()).getValue();
                    if (observerWrapper.active) {
                        int observerVersion2 = observerWrapper.lastVersion;
                        int mVersion2 = this.mVersion;
                        if (observerVersion2 < mVersion2) {
                            observerWrapper.lastVersion = mVersion2;
                            observerWrapper.observer.onChanged(this.mData);
                        }
                    }
                    if (this.mRedispatchRequested) {
                        break;
                    }
                }
            }
        } while (this.mRedispatchRequested);
        this.mDispatchingValue = false;
    }

    public Object getValue() {
        Object value = this.mData;
        // Callers see null both for an explicit null and for a holder never given a value.
        if (value != NOT_SET) {
            return value;
        }
        return null;
    }
}
