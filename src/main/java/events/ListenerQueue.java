/*
 * Maps string keys to dispatcher lists; deliver casts each raw list element to ListenerDispatcher,
 * so any other element throws ClassCastException, and gives each dispatcher its own ListenerEvent
 * built from token.value.
 */
package events;

import app.task.Token;

import java.util.HashMap;
import java.util.LinkedList;

import listeners.ListenerDispatcher;
import listeners.ListenerEvent;

// Listeners by key; deliver hands a token to each.
public final class ListenerQueue {
    public final HashMap<String, LinkedList<ListenerDispatcher>> map = new HashMap<>();

    public static void deliver(LinkedList callbacks, Token token) {
        for (Object callback : callbacks) {
            ((ListenerDispatcher) callback).dispatch(new ListenerEvent(token.value));
        }
    }
}
