/*
 * Stores cells row by row in one flat array, and every cell starts false (light).
 */
package app.imaging;

// A grid of dark (true) and light cells.
public final class BitGrid {
    public final int width;
    public final int height;
    public final boolean[] bits;

    public BitGrid(int width, int height) {
        this.width = width;
        this.height = height;
        this.bits = new boolean[width * height];
    }

    public boolean get(int x, int y) {
        // Row-major index: in a 4-wide grid, cell (1, 2) is bits[9]. x is not range-checked, so an
        // x past the width reads a cell in the next row.
        return bits[y * width + x];
    }
}
