/*
 * Holds a row and a column, each narrowed to a byte, so 200 is stored as -56.
 */
package unnamed;

public final class GridPosition {
    public final byte row;
    public final byte column;

    public GridPosition(int rowIndex, int columnIndex) {
        row = (byte) rowIndex;
        column = (byte) columnIndex;
    }
}
