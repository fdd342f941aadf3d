/*
 * A plain pair of two values. PinActivity uses it for the bridge choices (wire value, label
 * resource), the pending update (UpdateInfo, version text) and the network rows (id, Switch).
 */
package unnamed;

public final class VersionState {
    public final Object first;
    public final Object second;

    public VersionState(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
