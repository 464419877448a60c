/*
 * Single-method sink that ListenerQueue.deliver calls once per listener in a list.
 */
package listeners;

public interface ListenerDispatcher {
    void dispatch(ListenerEvent event);
}
