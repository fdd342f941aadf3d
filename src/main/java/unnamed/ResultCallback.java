/*
 * The one single-method callback of the app: engine replies, events, secrets lists, key builder
 * configurers and page payloads all reach their handler through onResult, whose return value is
 * VoidResult.INSTANCE where there is nothing to give back.
 */
package unnamed;

public interface ResultCallback {
    Object onResult(Object result);
}
