/*
 * Pairs a mutable owner target with a set of pending Integer ids, where the HashSet drops
 * duplicate ids.
 */
package listeners;

import java.util.HashSet;

// The events still pending for its owner's dispatcher.
public final class ListenerHolder {
    public static final class Owner {
        public Object target;
    }

    public final Owner owner = new Owner();
    public final HashSet<Integer> pending = new HashSet<>();
}
