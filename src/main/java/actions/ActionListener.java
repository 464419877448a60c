/*
 * An immutable pair of a kind number and an activity object, both fixed at construction.
 */
package actions;

public final class ActionListener {
    public final int kind;
    public final Object activity;

    public ActionListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
