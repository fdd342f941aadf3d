/*
 * A callback pair: onSuccess receives a result and onError receives the failure.
 */
package unnamed;

public interface ResultListener {
    void onError(Throwable th);

    void onSuccess(Object obj);
}
