package com.quarilix.template.metaphor.ruleflow;

public class NdFlowEntityInstanceInfo extends NdInstanceInfo implements NdMetaphorFlowEntity {

    private NdFlowEntityInstanceListInfo containingInstanceListInfo;
    private NdTemplateDescriptor templateDescriptor;
    private String path;
    private String name;

    public NdFlowEntityInstanceListInfo getContainingInstanceListInfo() {
        return containingInstanceListInfo;
    }

    public NdTemplateDescriptor getTemplateDescriptor() {
        return templateDescriptor;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }
}
