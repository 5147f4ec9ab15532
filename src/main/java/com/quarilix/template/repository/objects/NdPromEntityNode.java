package com.quarilix.template.repository.objects;

/** A node of an entity's tree of parts: a flow and its items, a decision and its branches... */
public interface NdPromEntityNode {
    /** The node that holds this one, or null for the entity itself. */
    NdPromEntityNode getParent();
}
