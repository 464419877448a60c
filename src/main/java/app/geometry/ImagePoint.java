/*
 * An immutable pair of float x and y coordinates.
 */
package app.geometry;

public final class ImagePoint {
    public final float x;
    public final float y;

    public ImagePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
