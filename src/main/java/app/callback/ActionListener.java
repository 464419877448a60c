/*
 * setValue replaces value outright, while size is fixed at construction and never changed here.
 */
package app.callback;

// Holds the last answer it was given (a permission result).
public final class ActionListener {
    public final int size;
    public boolean value;

    public ActionListener(int size, boolean value) {
        this.size = size;
        this.value = value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
