/*
 * Members-only piece of the bundled camera library: a processing node and its outputs (an
 * OutputMap), which CallbackTask kind 12 closes.
 */
package unnamed;

import java.util.Map;

public final class ProcessorNode {
    public Map outputs;
}
