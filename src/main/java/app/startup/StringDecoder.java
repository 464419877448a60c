/*
 * decode and decodeBare behave the same: each returns its argument as is, null included.
 */
package app.startup;

// The code's hidden-string layer: it hands its text back unchanged.
public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }

    public static String decodeBare(String text) {
        return text;
    }
}
