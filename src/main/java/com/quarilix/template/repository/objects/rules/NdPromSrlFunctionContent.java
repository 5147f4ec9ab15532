/*
 * Adds a body text part to a functional; setting it releases the old body and adopts the new one.
 */
package com.quarilix.template.repository.objects.rules;

/** A function (item type 12): a functional with a body. */
public class NdPromSrlFunctionContent extends NdPromSrlFunctionalContent implements NdPromSrlRulesetItemContent {
    private NdPromSrlBodyTextContent srlBodyContent;

    public NdPromSrlBodyTextContent getSrlBodyContent() {
        return srlBodyContent;
    }

    public void setSrlBodyContent(NdPromSrlBodyTextContent value) {
        release(this.srlBodyContent);
        this.srlBodyContent = value;
        adopt(value);
    }
}
