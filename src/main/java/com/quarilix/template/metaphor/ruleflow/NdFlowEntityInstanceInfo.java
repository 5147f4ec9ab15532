package com.quarilix.template.metaphor.ruleflow;

/**
 * An entity of a ruleflow instance, held in an entity list of a flow.
 */
public class NdFlowEntityInstanceInfo extends NdInstanceInfo implements NdMetaphorFlowEntity {

    private String name;
    private NdFlowEntityInstanceListInfo containingInstanceListInfo;

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public NdFlowEntityInstanceListInfo getContainingInstanceListInfo() {
        return containingInstanceListInfo;
    }

    void setContainingInstanceListInfo(NdFlowEntityInstanceListInfo list) {
        this.containingInstanceListInfo = list;
    }

    /** The flow of the list that holds the entity. */
    @Override
    public NdMetaphorFlow getParentFlow() {
        return containingInstanceListInfo == null ? super.getParentFlow() : containingInstanceListInfo.getParentFlow();
    }
}
