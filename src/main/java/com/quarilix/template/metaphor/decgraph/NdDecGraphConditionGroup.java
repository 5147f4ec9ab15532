package com.quarilix.template.metaphor.decgraph;

/**
 * A condition group of a decision graph: the name a level tests and the label it is shown by.
 */
public class NdDecGraphConditionGroup {

    private final String name;
    private final String label;

    public NdDecGraphConditionGroup(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label != null ? label : name;
    }
}
