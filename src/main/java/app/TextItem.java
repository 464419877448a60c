/*
 * Plain mutable holder pairing a label string with an enabled flag.
 */
package app;

public final class TextItem {
    public boolean enabled;
    public String label;
}
