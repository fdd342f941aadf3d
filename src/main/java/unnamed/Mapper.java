/*
 * Single-method contract turning one untyped input object into an output.
 */
package unnamed;

public interface Mapper {
    Object apply(Object input);
}
