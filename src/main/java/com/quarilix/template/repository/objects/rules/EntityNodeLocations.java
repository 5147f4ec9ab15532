package com.quarilix.template.repository.objects.rules;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromEntityNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates a node of an entity's tree of parts by the positions of the parts from the entity down
 * to the node, as an internal location, so that the same node can be found again in another copy
 * of the entity (one loaded anew, for instance).
 */
public final class EntityNodeLocations {
    private EntityNodeLocations() {
    }

    /** The positions from the root of the node's tree down to the node. */
    public static NdLocation locationOf(NdPromEntityNode node) {
        List<String> components = new ArrayList<>();
        NdPromEntityNode current = node;
        while (current != null && current.getParent() != null) {
            NdPromEntityNode parent = current.getParent();
            int index = indexOf(parent, current);
            if (index < 0) {
                return null;
            }
            components.add(0, Integer.toString(index));
            current = parent;
        }
        return NdLocationFactory.createInternalLocation(components.toArray(new String[0]));
    }

    /** The node found at the location below the root, or null when the tree has no such node. */
    public static NdPromEntityNode resolveSubNode(NdPromEntityNode root, NdLocation location) {
        NdPromEntityNode current = root;
        for (String component : location.getComponents()) {
            if (!(current instanceof NdPromEntityContent)) {
                return null;
            }
            NdPromEntityNode[] parts = ((NdPromEntityContent) current).getParts();
            int index;
            try {
                index = Integer.parseInt(component);
            } catch (NumberFormatException e) {
                return null;
            }
            if (index < 0 || index >= parts.length) {
                return null;
            }
            current = parts[index];
        }
        return current;
    }

    private static int indexOf(NdPromEntityNode parent, NdPromEntityNode child) {
        if (!(parent instanceof NdPromEntityContent)) {
            return -1;
        }
        NdPromEntityNode[] parts = ((NdPromEntityContent) parent).getParts();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == child) {
                return i;
            }
        }
        return -1;
    }
}
