/*
 * Chains node listeners into a binary tree so that a single reference can pass each event to many
 * listeners. combine returns the non-null argument when the other is null, so a chain grows from
 * null to one listener and then to nested pairs. remove searches the tree by identity and rebuilds
 * only the branches that changed. onNodeEvent calls first and then second, so listeners fire in
 * the order they were combined.
 */
package com.quarilix.ui.graphs;

import java.awt.AWTEvent;

public class CompositeNodeListener implements NdTreeGraphNodeListener {
    //  ____________________________________________________ CLASS FIELDS 

    public static final String VERSION_ID = "$Revision$";


    //  ____________________________________________________ INSTANCE FIELDS 

    private NdTreeGraphNodeListener first;
    private NdTreeGraphNodeListener second;


    //  ____________________________________________________ CONSTRUCTOR 

    private CompositeNodeListener(NdTreeGraphNodeListener first, NdTreeGraphNodeListener second) {
        this.first = first;
        this.second = second;
    }


    //  ____________________________________________________ SUPPORT 

    public static NdTreeGraphNodeListener combine(NdTreeGraphNodeListener a, NdTreeGraphNodeListener b) {
        // Combining onto a null side returns the other listener itself, not a wrapper; for
        // example, combine(null, x) is x, so a null field can be combined without a special case.
        if (a == null)
            return b;
        if (b == null)
            return a;
        return new CompositeNodeListener(a, b);
    }

    protected static NdTreeGraphNodeListener remove(NdTreeGraphNodeListener 
            l, NdTreeGraphNodeListener oldl) {
        // A match is decided by identity, not equals; removing anything from a null chain yields
        // null.
        if(l == oldl || l == null) {
            return null;
        }
        // A plain listener that does not match is kept as it is.
        if(l instanceof CompositeNodeListener) {
            return ((CompositeNodeListener)l).withoutListener(oldl);	   
        }
        else {
            return l;
        }
    }

    public static NdTreeGraphNodeListener removeListener(NdTreeGraphNodeListener l, NdTreeGraphNodeListener oldl) {
        return remove(l, oldl);
    }

    private NdTreeGraphNodeListener withoutListener(NdTreeGraphNodeListener oldl) {
        if (oldl == first)
            return second;
        if (oldl == second)
            return first;
        // When oldl is deeper in the tree, both branches are searched recursively; if both come
        // back as the same objects, nothing matched and this node is reused.
        NdTreeGraphNodeListener a2 = remove(first, oldl);
        NdTreeGraphNodeListener b2 = remove(second, oldl);
        if (a2 == first && b2 == second) {
            return this;  // Nothing removed -- don't need a new combination
        } else {
            return combine(a2, b2);
        }
    }

    //  ____________________________________________________ METHODS 

    public void onNodeEvent(Object node, AWTEvent event) {
        // first runs before second; if first throws, second is not called.
        first.onNodeEvent(node, event);
        second.onNodeEvent(node, event);
    }

}
