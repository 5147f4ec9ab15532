package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
public class NdPromFlowTaskArgumentContent extends NdPromEntityContent implements NdPromFlowGenericTaskArgumentContent {
    private NdPromFlowInputTextContent flowTaskArgumentValueContent;
    private NdPromFlowParameterTextContent flowTaskArgumentTypeContent;

    public void setFlowTaskArgumentValueContent(NdPromFlowInputTextContent value) {
        this.flowTaskArgumentValueContent = value;
    }

    public NdPromFlowInputTextContent getFlowTaskArgumentValueContent() {
        return flowTaskArgumentValueContent;
    }

    public void setFlowTaskArgumentTypeContent(NdPromFlowParameterTextContent value) {
        this.flowTaskArgumentTypeContent = value;
    }

    public NdPromFlowParameterTextContent getFlowTaskArgumentTypeContent() {
        return flowTaskArgumentTypeContent;
    }
}
