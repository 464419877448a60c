/*
 * Holds a fixed kind code plus a message that callers set after construction.
 */
package app.activation;

public final class ValueHolder
{
    public final int mKind;
    public String mMessage;
    
    public ValueHolder(final int mKind) {
        this.mKind = mKind;
    }
}
