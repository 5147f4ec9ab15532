package com.quarilix.template.repository.objects.rules;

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
