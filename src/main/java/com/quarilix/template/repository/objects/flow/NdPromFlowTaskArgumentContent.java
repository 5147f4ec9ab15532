/*
 * One task argument pairing a value text with a type text; both start null, since the factory sets
 * only the item type. The value uses the input text class and the type the parameter text class,
 * the same classes held in a task's own input and parameter lists. Each setter releases the part
 * it replaces and adopts the new one.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;

/** An argument of a task (item type 50): its type and the value passed. */
public class NdPromFlowTaskArgumentContent extends NdPromEntityContent implements NdPromFlowGenericTaskArgumentContent, NdPromFlowEntityNode {
    private NdPromFlowInputTextContent flowTaskArgumentValueContent;
    private NdPromFlowParameterTextContent flowTaskArgumentTypeContent;

    public void setFlowTaskArgumentValueContent(NdPromFlowInputTextContent value) {
        release(this.flowTaskArgumentValueContent);
        this.flowTaskArgumentValueContent = value;
        adopt(value);
    }

    public NdPromFlowInputTextContent getFlowTaskArgumentValueContent() {
        return flowTaskArgumentValueContent;
    }

    public void setFlowTaskArgumentTypeContent(NdPromFlowParameterTextContent value) {
        release(this.flowTaskArgumentTypeContent);
        this.flowTaskArgumentTypeContent = value;
        adopt(value);
    }

    public NdPromFlowParameterTextContent getFlowTaskArgumentTypeContent() {
        return flowTaskArgumentTypeContent;
    }
}
