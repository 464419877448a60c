/*
 * A per-thread slot for a double array, which stays empty until a thread sets one.
 */
package app.graphics;

public final class ColorHelper {
    public static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();
}
