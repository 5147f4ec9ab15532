/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.java.util;

/** The framework's hash set. */
public class HashSet extends java.util.HashSet implements Set {
    public HashSet() {}

    public Iterator iterator() {
        final java.util.Iterator it = super.iterator();
        return new Iterator() {
            public boolean hasNext() { return it.hasNext(); }
            public Object next() { return it.next(); }
            public void remove() { it.remove(); }
        };
    }
}
