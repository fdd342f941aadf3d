/*
 * Starts the app from the command line (mvn -q test-compile exec:java): runs LauncherRun under
 * Robolectric through JUnitCore, with the same robolectric.properties, shadows and resources as
 * the tests, and exits with its outcome (the node thread never ends by itself).
 */
package chat.phoenician.stubs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LauncherRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
