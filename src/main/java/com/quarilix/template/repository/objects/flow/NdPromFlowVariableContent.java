/*
 * Holds a ruleflow or loop variable's initial value and type as two child text parts, beside the
 * name kept by the entity-content base. Each setter passes the part it replaces to release before
 * storing the new one and handing it to adopt, so the step order in both setters is the same.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;

/** A variable of a ruleflow or loop (item type 47): its name, type and initial value. */
public class NdPromFlowVariableContent extends NdPromEntityContent implements NdPromFlowGenericVariableContent, NdPromNamedContent, NdPromFlowVariable {
    private NdPromFlowValueTextContent flowValueContent;
    private NdPromFlowTypeTextContent flowTypeContent;

    public void setFlowValueContent(NdPromFlowValueTextContent value) {
        // Release runs while the field still holds the old part, so the replaced value is the one
        // released.
        release(this.flowValueContent);
        this.flowValueContent = value;
        adopt(value);
    }

    public NdPromFlowValueTextContent getFlowValueContent() {
        return flowValueContent;
    }

    public void setFlowTypeContent(NdPromFlowTypeTextContent value) {
        release(this.flowTypeContent);
        this.flowTypeContent = value;
        adopt(value);
    }

    public NdPromFlowTypeTextContent getFlowTypeContent() {
        return flowTypeContent;
    }
}
