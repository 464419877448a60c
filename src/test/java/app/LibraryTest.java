/*
 * Robolectric unit tests for the barcode run-length detector on a drawn start pattern, the field
 * arithmetic modulo 929, and the static helpers in AppUtils and AppUtils2. Each test builds its
 * own inputs and checks the results.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.activation.AppUtils;
import app.activation.AppUtils2;
import app.barcode.RunLengthDetector;
import app.galois.GaloisField;
import app.geometry.ImagePoint;
import app.imaging.BitGrid;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    // a PDF417 start pattern (8 1 1 1 1 1 1 3 modules of 2 pixels) at x 10 on rows 5 to 24, then a bar at x 44
    private static BitGrid gridWithStartPattern() {
        // Bits are row-major with 60 per row, so pixel (x, y) sits at y * 60 + x.
        BitGrid grid = new BitGrid(60, 30);
        // Dark runs 10–25, 28–29, 32–33 and 36–37 with light gaps of 2, 2, 2 and 6 give widths 16
        // 2 2 2 2 2 2 6, twice the module counts.
        int[] bars = {10, 28, 32, 36, 44};
        int[] widths = {16, 2, 2, 2, 2};
        for (int y = 5; y < 25; y++) {
            for (int b = 0; b < bars.length; b++) {
                for (int x = bars[b]; x < bars[b] + widths[b]; x++) {
                    grid.bits[y * 60 + x] = true;
                }
            }
        }
        return grid;
    }

    private static void assertPoint(float x, float y, ImagePoint point) {
        assertEquals(x, point.x, 0f);
        assertEquals(y, point.y, 0f);
    }

    @Test
    public void startPatternGivesItsFourCorners() {
        // Corners come back top-left, top-right, bottom-left, bottom-right: x 44 is the first
        // pixel after the final 6-pixel light run, and y 5 and 24 are the first and last drawn
        // rows.
        ImagePoint[] corners = RunLengthDetector.findFinderPatterns(gridWithStartPattern(), 30, 60, 0, 0, RunLengthDetector.startRatios);
        assertPoint(10, 5, corners[0]);
        assertPoint(44, 5, corners[1]);
        assertPoint(10, 24, corners[2]);
        assertPoint(44, 24, corners[3]);
    }

    @Test
    public void gridWithoutPatternGivesNulls() {
        ImagePoint[] corners = RunLengthDetector.findFinderPatterns(new BitGrid(60, 30), 30, 60, 0, 0, RunLengthDetector.startRatios);
        assertArrayEquals(new ImagePoint[4], corners);
        assertNull(RunLengthDetector.findGuardPattern(gridWithStartPattern(), 0, 2, 60, RunLengthDetector.startRatios, new int[8]));
        // Widths 1 1 cannot fit ratios 8 1 and give infinity, while 16 2 is exactly 8 1 scaled by
        // 2 and gives zero.
        assertEquals(Float.POSITIVE_INFINITY, RunLengthDetector.patternVariance(new int[]{1, 1}, new int[]{8, 1}), 0f);
        assertEquals(0f, RunLengthDetector.patternVariance(new int[]{16, 2}, new int[]{8, 1}), 0f);
    }

    @Test
    public void galoisFieldWorksModulo929() {
        GaloisField field = GaloisField.INSTANCE;
        // Results reduce modulo 929: 900 + 50 = 950 gives 21, and 3 × 310 = 930 gives 1, so 310 is
        // the inverse of 3.
        assertEquals(21, field.add(900, 50));
        assertEquals(1, field.multiply(3, 310));
        assertEquals(0, field.multiply(0, 7));
        assertEquals(310, field.inverse(3));
        assertEquals(1, field.multiply(500, field.inverse(500)));
        assertArrayEquals(new int[]{0}, field.zero.coefficients);
        assertArrayEquals(new int[]{1}, field.one.coefficients);
        assertSame(field, field.one.field);
        assertThrows(ArithmeticException.class, () -> field.inverse(0));
    }

    @Test
    public void appUtilsHelpers() {
        // A repeated key keeps its first value, and key="value"] is stored as only the quoted
        // text.
        AppUtils.putProperty("first", "one");
        AppUtils.putProperty("first", "two");
        AppUtils.putProperty("quoted", "key=\"value\"]");
        assertEquals("one", AppUtils.properties.get("first"));
        assertEquals("value", AppUtils.properties.get("quoted"));
        assertEquals("", AppUtils2.formatFileSize(0));
        assertSame(AppUtils2.getSharedLruCache(), AppUtils2.getSharedLruCache());
    }
}
