/*
 * Holds a variable's type text and initial value text. Each setter passes the current child to
 * release before overwriting the field and then passes the new value to adopt.
 */
package com.quarilix.template.repository.objects.rules;

/** A variable (item type 17): its type and initial value. */
public class NdPromSrlVariableContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent, NdPromSrlTypedContent {
    private NdPromSrlInitialValueTextContent srlInitialValueContent;
    private NdPromSrlGenericTypeContent srlGenericTypeContent;

    public NdPromSrlInitialValueTextContent getSrlInitialValueContent() {
        return srlInitialValueContent;
    }

    public void setSrlInitialValueContent(NdPromSrlInitialValueTextContent value) {
        // Releasing comes first because the previous value can no longer be reached after the
        // assignment.
        release(this.srlInitialValueContent);
        this.srlInitialValueContent = value;
        adopt(value);
    }

    public NdPromSrlGenericTypeContent getSrlGenericTypeContent() {
        return srlGenericTypeContent;
    }

    public void setSrlGenericTypeContent(NdPromSrlGenericTypeContent value) {
        release(this.srlGenericTypeContent);
        this.srlGenericTypeContent = value;
        adopt(value);
    }
}
