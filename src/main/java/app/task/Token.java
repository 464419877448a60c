/*
 * Immutable int wrapper that kind-0 dispatch tasks deliver to queued listener callbacks.
 */
package app.task;

public final class Token {
    public final int value;

    public Token(int value) {
        this.value = value;
    }
}
