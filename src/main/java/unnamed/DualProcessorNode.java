/*
 * Members-only piece of the bundled camera library: a two-input processing node and its outputs
 * (an OutputMap), which CallbackTask kind 23 closes.
 */
package unnamed;

import java.util.Map;

public final class DualProcessorNode {
    public Map outputs;
}
