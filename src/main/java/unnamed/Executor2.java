/*
 * The shared direct executor: execute runs the command at once on the calling thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class Executor2 implements Executor {
    public static final Executor2 INSTANCE = new Executor2();

    public static Executor2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
