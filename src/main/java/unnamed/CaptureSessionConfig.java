/*
 * Mutable holder for one capture session's setup: pending surfaces, the request builder, output
 * and input configuration, a state observable, and separate capture, repeating and error queues.
 */
package unnamed;

import android.hardware.camera2.params.InputConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class CaptureSessionConfig {
    /**
     * A LinkedHashSet keeps surfaces in insertion order and ignores duplicates.
     */
    public final LinkedHashSet pendingSurfaces = new LinkedHashSet();
    public CaptureRequestBuilder request;
    public SessionOutputConfig outputConfig;
    public InputConfiguration inputConfig;
    public final StateObservable stateMachine = new StateObservable();
    public final ArrayList captureQueue = new ArrayList();
    public final ArrayList repeatingQueue = new ArrayList();
    public final ArrayList errorQueue = new ArrayList();
}
