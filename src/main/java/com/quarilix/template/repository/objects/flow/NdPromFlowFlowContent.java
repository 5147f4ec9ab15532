package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
public class NdPromFlowFlowContent extends NdPromEntityContent {
    private java.util.List<NdPromFlowGenericFlowItemContent> flowGenericFlowItemContents = new java.util.ArrayList<>();

    public NdPromFlowGenericFlowItemContent[] getFlowGenericFlowItemContents() {
        return flowGenericFlowItemContents.toArray(new NdPromFlowGenericFlowItemContent[0]);
    }

    public void insertFlowGenericFlowItemContentAt(NdPromFlowGenericFlowItemContent element, int index) {
        flowGenericFlowItemContents.add(Math.min(Math.max(index, 0), flowGenericFlowItemContents.size()), element);
    }

    public void removeFlowGenericFlowItemContent(NdPromFlowGenericFlowItemContent element) {
        flowGenericFlowItemContents.remove(element);
    }
}
