/*
 * Members-only piece of the bundled futures library: something that takes charge of a completer
 * and finishes it later; arm returns a description of the work for the future's string form.
 */
package unnamed;

public interface FutureBase {
    Object arm(Completer completer);
}
