package com.quarilix.template.metaphor.ruleflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A place in a ruleflow that the instance fills with entities: between minimum and maximum of
 * them (a negative maximum means no limit), each made from one of the allowed templates.
 */
public class NdFlowEntityInstanceListInfo extends NdInstanceInfo {

    private int minimum;
    private int maximum = -1;
    private NdTemplateDescriptor[] allowedTemplateDescriptors = new NdTemplateDescriptor[0];
    private final List<NdFlowEntityInstanceInfo> entities = new ArrayList<NdFlowEntityInstanceInfo>();

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    void setBounds(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public int getCount() {
        return entities.size();
    }

    public NdTemplateDescriptor[] getAllowedTemplateDescriptors() {
        return allowedTemplateDescriptors.clone();
    }

    void setAllowedTemplateDescriptors(NdTemplateDescriptor[] descriptors) {
        this.allowedTemplateDescriptors = descriptors.clone();
    }

    public NdFlowEntityInstanceInfo[] getFlowEntities() {
        return entities.toArray(new NdFlowEntityInstanceInfo[entities.size()]);
    }

    void addFlowEntity(NdFlowEntityInstanceInfo entity) {
        entities.add(entity);
        entity.setContainingInstanceListInfo(this);
    }
}
