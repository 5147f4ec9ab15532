/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import java.util.Vector;

/** A list of graphic objects. */
public abstract class GFGOArray {
    protected final Vector elements = new Vector();

    public void add(GFGO go) { elements.addElement(go); }
    public void remove(GFGO go) { elements.removeElement(go); }
    public int size() { return elements.size(); }
    public GFGO elementAt(int i) { return (GFGO) elements.elementAt(i); }
    public boolean contains(GFGO go) { return elements.contains(go); }
}
