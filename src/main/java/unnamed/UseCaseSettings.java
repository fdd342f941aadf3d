/*
 * Members-only piece of the bundled camera library: a use case's configuration as a metering
 * session keeps it and a CameraResetAction carries it. Nothing is read from it here.
 */
package unnamed;

public final class UseCaseSettings {
}
