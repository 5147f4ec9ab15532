package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;

public class NdDecGraphDescriptor extends NdDecisionMetaphorDescriptor {

    private String name;
    private Object[] cellGroups;
    private String returnType;
    private int graphType;
    private String description;
    private NdDecisionMetaphorCellGroupDescriptor[] cellGroupDescriptors;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public void setGraphType(int graphType) {
        this.graphType = graphType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCellGroupDescriptors(NdDecisionMetaphorCellGroupDescriptor[] cellGroupDescriptors) {
        this.cellGroupDescriptors = cellGroupDescriptors;
    }

    private String guid;

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
