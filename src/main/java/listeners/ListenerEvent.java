/*
 * Immutable event whose only payload is the int id given at construction.
 */
package listeners;

public final class ListenerEvent {
    public final int id;

    public ListenerEvent(int id) {
        this.id = id;
    }
}
