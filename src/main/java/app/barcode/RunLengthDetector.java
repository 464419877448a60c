/*
 * Locates a barcode's guard pattern in a BitGrid by matching run lengths against width ratios.
 * findGuardPattern scans one row for pattern.length alternating runs, and patternVariance scores
 * those runs against the ratios. findFinderPatterns uses the row scan to find the first and last
 * rows where the pattern holds, returning their start and end columns as four corner points.
 */
package app.barcode;

import app.geometry.ImagePoint;
import app.imaging.BitGrid;

import java.util.Arrays;

public abstract class RunLengthDetector
{
    public static final int[] rotationOrderA;
    public static final int[] rotationOrderB;
    public static final int[] startRatios;
    public static final int[] stopRatios;
    public static final int[] orientationAngles;
    
    /**
     * Returns the start and end columns of the first window whose variance is below 0.42, or null.
     * counters is scratch space of pattern.length entries, cleared here; the first run counts set
     * pixels and may be empty if the row starts unset.
     */
    public static int[] findGuardPattern(final BitGrid matrix, int column, final int row, final int width, final int[] pattern, final int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        // step left over at most three dark pixels in front of the start column
        int drift = 0;
        // Steps left over at most three set pixels so a run that began just before the given
        // column is measured whole.
        while (matrix.get(column, row) && column > 0) {
            final int nextDrift = drift + 1;
            if (drift >= 3) {
                break;
            }
            --column;
            drift = nextDrift;
        }
        final int length = pattern.length;
        int patternStart = column;
        int counterPosition = 0;
        boolean isWhite = false;
        for (; column < width; ++column) {
            if (matrix.get(column, row) != isWhite) {
                ++counters[counterPosition];
            }
            else {
                if (counterPosition == length - 1) {
                    if (patternVariance(counters, pattern) < 0.42f) {
                        return new int[] { patternStart, column };
                    }
                    // On a miss the window slides by two runs: patternStart skips the first pair
                    // and counters shift left by two. Eight counters [a,b,c,d,e,f,g,h] become
                    // [c,d,e,f,g,h,0,0], position drops from 7 to 6, and the step below sets slot
                    // 6 to 1.
                    patternStart += counters[0] + counters[1];
                    final int last = counterPosition - 1;
                    System.arraycopy(counters, 2, counters, 0, last);
                    counters[last] = 0;
                    counters[counterPosition] = 0;
                    --counterPosition;
                }
                else {
                    ++counterPosition;
                }
                // The current pixel opens the new run with count 1, and the expected colour flips.
                counters[counterPosition] = 1;
                isWhite ^= true;
            }
        }
        // A match may also end at the row edge, reported with end column width-1.
        if (counterPosition == length - 1 && patternVariance(counters, pattern) < 0.42f) {
            return new int[] { patternStart, column - 1 };
        }
        return null;
    }
    
    /**
     * Returns points 0 and 1 for the top row's start and end columns and points 2 and 3 for the
     * bottom row's. All four are null when nothing is found or fewer than 10 rows separate top and
     * bottom.
     */
    public static ImagePoint[] findFinderPatterns(final BitGrid matrix, final int height, final int width, int startRow, final int startColumn, final int[] pattern) {
        final ImagePoint[] result = new ImagePoint[4];
        final int[] counters = new int[pattern.length];
        boolean found = false;
        // scan down in steps of five rows until the pattern shows up
        while (startRow < height) {
            int[] location = findGuardPattern(matrix, startColumn, startRow, width, pattern, counters);
            if (location != null) {
                // walk back up to the first row that still holds the pattern
                while (startRow > 0) {
                    final int[] previous = findGuardPattern(matrix, startColumn, startRow - 1, width, pattern, counters);
                    if (previous == null) {
                        break;
                    }
                    location = previous;
                    --startRow;
                }
                result[0] = new ImagePoint(location[0], startRow);
                result[1] = new ImagePoint(location[1], startRow);
                found = true;
                break;
            }
            startRow += 5;
        }
        int stopRow = startRow + 1;
        if (found) {
            int[] previousLocation = { (int) result[0].x, (int) result[1].x };
            int skippedRows = 0;
            for (; stopRow < height; ++stopRow) {
                final int[] location = findGuardPattern(matrix, previousLocation[0], stopRow, width, pattern, counters);
                // Each row is searched from the previous left column, and a hit only counts if
                // both ends moved fewer than 5 pixels.
                if (location != null && Math.abs(previousLocation[0] - location[0]) < 5 && Math.abs(previousLocation[1] - location[1]) < 5) {
                    previousLocation = location;
                    skippedRows = 0;
                }
                else {
                    // Up to 26 consecutive misses are tolerated; the 27th ends the scan.
                    if (skippedRows > 25) {
                        break;
                    }
                    ++skippedRows;
                }
            }
            // Steps back over the trailing misses to the last matching row. Example: a match at
            // row 40 followed by 27 misses breaks at row 67 with skippedRows 26, and 67-27 gives
            // 40.
            stopRow -= skippedRows + 1;
            result[2] = new ImagePoint(previousLocation[0], stopRow);
            result[3] = new ImagePoint(previousLocation[1], stopRow);
        }
        if (stopRow - startRow < 10) {
            Arrays.fill(result, null);
        }
        return result;
    }
    
    /**
     * Scales the ratios to the measured total width, sums each run's absolute deviation and
     * divides by the total width. Example: pattern 8,1,1,1,1,1,1,3 sums to 17, so runs totalling
     * 34 give a unit of 2; the first run is expected at 16 and may deviate at most 1.6 before the
     * result is infinity.
     */
    public static float patternVariance(final int[] counters, final int[] pattern) {
        final int length = counters.length;
        int i = 0;
        int total = 0;
        int patternTotal = 0;
        while (i < length) {
            total += counters[i];
            patternTotal += pattern[i];
            ++i;
        }
        // Runs narrower in total than one pixel per ratio unit cannot be scored.
        if (total < patternTotal) {
            return Float.POSITIVE_INFINITY;
        }
        final float totalWidth = total;
        final float unitWidth = totalWidth / patternTotal;
        final float maxVariance = 0.8f * unitWidth;
        float totalVariance = 0.0f;
        for (int j = 0; j < length; ++j) {
            final float counter = counters[j];
            final float scaled = pattern[j] * unitWidth;
            float variance;
            if (counter > scaled) {
                variance = counter - scaled;
            }
            else {
                variance = scaled - counter;
            }
            if (variance > maxVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / totalWidth;
    }
    
    static {
        rotationOrderA = new int[] { 0, 4, 1, 5 };
        rotationOrderB = new int[] { 6, 2, 7, 3 };
        startRatios = new int[] { 8, 1, 1, 1, 1, 1, 1, 3 };
        stopRatios = new int[] { 7, 1, 1, 3, 1, 1, 1, 2, 1 };
        orientationAngles = new int[] { 0, 180, 270, 90 };
    }
}
