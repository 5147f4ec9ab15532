/*
 * Joins DockListeners into a binary tree so that a single reference can stand for several
 * listeners. combine never builds a node holding null, so each node has two live children.
 * subtract walks the tree by reference identity and rebuilds only the branches that change.
 * dockChanged calls the first branch and then the second, so listeners run in the order they were
 * combined.
 */
package com.quarilix.devtools.rules;

public class CompositeEventHandler implements DockListener {
    static public final String REVISION = "$Revision$";
    
    private DockListener first;
    private DockListener second;

   // Create an EventListener which is the composite
    // of two already created EventListeners.
    private CompositeEventHandler(DockListener first, DockListener second) {
        this.first = first;
        this.second = second;
    }

    // Return the composition of two EventListeners.
    public static DockListener combine(DockListener first, DockListener second) {
        // A null side adds nothing, so the other listener comes back unwrapped, and combine(null,
        // null) gives null.
        if(first == null) {
            return second;
        } else if(second == null) {
            return first;
        } else {
            return new CompositeEventHandler(first, second);
        }
    }

    // Return the listener with listenerToRemove removed
    // if it is a member.
    protected static DockListener remove(DockListener list, DockListener listenerToRemove) {
        // Removing the list itself, or removing from an empty list, leaves nothing. A plain
        // listener that is a different object is kept as it is.
        if(list == listenerToRemove || list == null) {
            return null;
        } else if(list instanceof CompositeEventHandler) {
            return ((CompositeEventHandler) list).exclude(listenerToRemove);
        } else {
            return list;
        }
    }
    
    public static DockListener subtract(DockListener list, DockListener listenerToRemove) {
        return remove(list, listenerToRemove);
    }
    
    /**
     * Only one match is dropped at each level, so combine(a, a) minus a leaves a. For
     * combine(combine(a, b), c) minus b, b is neither direct child, so the left branch reduces to
     * a, c stays, and the result is combine(a, c).
     */
    private DockListener exclude(DockListener listener) {
        if(listener == first) {
            return second;
        } else if(listener == second) {
            return first;
        }

        DockListener new1 = remove(first, listener);
        DockListener new2 = remove(second, listener);
        // When neither branch held the listener, the same node is returned and no new node is
        // allocated.
        if(new1 == first && new2 == second) {
            return this;
        }

        return CompositeEventHandler.combine(new1, new2);
    }

    /** @inheritDoc */
    @Override
    public void dockChanged(ComponentChangeEvent dockEvent) {
        // Neither child can be null here, because the private constructor is reached only through
        // combine with two non-null arguments.
        first.dockChanged(dockEvent);
        second.dockChanged(dockEvent);
    }    
}
