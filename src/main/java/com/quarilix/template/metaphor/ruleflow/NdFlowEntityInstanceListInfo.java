package com.quarilix.template.metaphor.ruleflow;

public class NdFlowEntityInstanceListInfo extends NdInstanceInfo {

    private int count;
    private NdTemplateDescriptor[] allowedTemplateDescriptors;
    private NdFlowEntityInstanceInfo[] flowEntities;
    private int maximum;
    private String path;
    private int minimum;

    public int getCount() {
        return count;
    }

    public NdTemplateDescriptor[] getAllowedTemplateDescriptors() {
        return allowedTemplateDescriptors;
    }

    public NdFlowEntityInstanceInfo[] getFlowEntities() {
        return flowEntities;
    }

    public int getMaximum() {
        return maximum;
    }

    public String getPath() {
        return path;
    }

    public int getMinimum() {
        return minimum;
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }
}
