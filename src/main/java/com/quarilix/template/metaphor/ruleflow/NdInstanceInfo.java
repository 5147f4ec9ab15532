package com.quarilix.template.metaphor.ruleflow;

/**
 * A ruleflow node that stands for an element of the ruleflow instance: its path in the instance
 * and the template it was made from.
 */
public abstract class NdInstanceInfo extends NdFlowNodeInfo {

    private String path;
    private NdTemplateDescriptor templateDescriptor;

    public String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }

    public NdTemplateDescriptor getTemplateDescriptor() {
        return templateDescriptor;
    }

    void setTemplateDescriptor(NdTemplateDescriptor templateDescriptor) {
        this.templateDescriptor = templateDescriptor;
    }
}
