/*
 * Message callback for a worker's handler thread. what 1 runs the Runnable carried in the message
 * and re-arms a quit message ten seconds out; what 0 quits the thread when no work message is
 * queued. The owner's lock guards the handler and thread fields, which are cleared on quit.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public final class HandlerCallback implements Handler.Callback {
    public final ThreadWorker owner;

    public HandlerCallback(ThreadWorker owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case 0:
                // Stop the thread once no more work is queued.
                ThreadWorker st = this.owner;
                Object lock = st.lock;

                synchronized (lock) {
                    // A queued work message keeps the thread alive; that message will re-arm the
                    // quit timer when it runs.
                    if (!((Handler) st.handler).hasMessages(1)) {
                        ((HandlerThread) st.thread).quit();
                        st.thread = null;
                        st.handler = null;
                        break;
                    }
                }
                handled = true;
                break;
            case 1:
                ThreadWorker self = this.owner;
                Runnable runnable = (Runnable) msg.obj;
                runnable.run();
                Object lockOne = self.lock;
                synchronized (lockOne) {
                    ((Handler) self.handler).removeMessages(0);
                    Handler handler = (Handler) self.handler;
                    Message message = handler.obtainMessage(0);
                    boolean succeeded = handler.sendMessageDelayed(message, 10000L);
                }

                break;
        }

        return handled;
    }
}
