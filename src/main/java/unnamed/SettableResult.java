/*
 * A future completed by hand; a Completer keeps one as its cancellation signal.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public final class SettableResult extends CompletableFuture {
}
