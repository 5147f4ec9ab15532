package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;

/** Where a task puts the value it returns: the name of a variable. */
public class NdPromFlowOutputContent extends NdPromEntityContent implements NdPromFlowOutput {
    private NdPromTextContent outputVariableContent;

    public NdPromTextContent getOutputVariableContent() {
        return outputVariableContent;
    }

    public void setOutputVariableContent(NdPromTextContent value) {
        release(this.outputVariableContent);
        this.outputVariableContent = value;
        adopt(value);
    }
}
