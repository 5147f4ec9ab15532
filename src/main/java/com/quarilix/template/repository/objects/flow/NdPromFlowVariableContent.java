package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromFlowVariableContent extends NdPromEntityContent implements NdPromFlowGenericVariableContent, NdPromNamedContent {
    private NdPromFlowValueTextContent flowValueContent;
    private NdPromFlowTypeTextContent flowTypeContent;

    public void setFlowValueContent(NdPromFlowValueTextContent value) {
        this.flowValueContent = value;
    }

    public NdPromFlowValueTextContent getFlowValueContent() {
        return flowValueContent;
    }

    public void setFlowTypeContent(NdPromFlowTypeTextContent value) {
        this.flowTypeContent = value;
    }

    public NdPromFlowTypeTextContent getFlowTypeContent() {
        return flowTypeContent;
    }
}
