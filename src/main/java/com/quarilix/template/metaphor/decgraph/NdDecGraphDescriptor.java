package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

/**
 * The descriptor of a decision graph metaphor: a decision metaphor descriptor with the graph's
 * type and description.
 */
public class NdDecGraphDescriptor extends NdDecisionMetaphorDescriptor {

    private int graphType;
    private String description;

    public int getGraphType() {
        return graphType;
    }

    public void setGraphType(int graphType) {
        this.graphType = graphType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Same as setCellGroups. */
    public void setCellGroupDescriptors(NdDecisionMetaphorCellGroupDescriptor[] cellGroupDescriptors) {
        setCellGroups(cellGroupDescriptors);
    }
}
