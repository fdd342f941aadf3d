/*
 * An immutable pair of strings compared by value on both fields; neither field may be null, since
 * equals and hashCode call methods on them directly.
 */
package unnamed;

public final class Pair {
    public final String first;
    public final String second;
    public Pair( String first , String second ){
        this.first=first;
        this.second=second;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Pair) {
            Pair pair = (Pair) object;
            if (pair.first.equals(this.first) && pair.second.equals(this.second)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XOR is symmetric, so swapped pairs such as (a, b) and (b, a) share a hash code while
        // staying unequal.
        return this.first.hashCode() ^ this.second.hashCode();
    }

    @Override
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
