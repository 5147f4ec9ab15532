package com.quarilix.template.metaphor.decgraph;

/**
 * A condition group as a choice in the editor's list of the groups a node's successors may test.
 */
public class NdDecGraphConditionGroupEntry extends NdDecGraphConditionGroup {

    public NdDecGraphConditionGroupEntry(String name, String label) {
        super(name, label);
    }
}
