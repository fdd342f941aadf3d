/*
 * Index of needle in text from the given position, or -1.
 */
package unnamed;

public final class StringSearch {
    public static int indexOf(CharSequence text, String needle, int from) {
        return text.toString().indexOf(needle, from);
    }
}
