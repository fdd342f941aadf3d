/*
 * Members-only piece of the bundled library's worker thread: the handler and handler thread that
 * HandlerCallback runs work on, both guarded by lock and null while no thread is running.
 */
package unnamed;

public final class ThreadWorker {
    public final Object lock = new Object();
    public Object handler;
    public Object thread;
}
