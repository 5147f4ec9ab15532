package com.quarilix.template.repository.objects.aai;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromAaiQuestionContent extends NdPromEntityContent {
    private NdPromTextContent promptContent;

    public void setPromptContent(NdPromTextContent value) {
        this.promptContent = value;
    }

    public NdPromTextContent getPromptContent() {
        return promptContent;
    }

    public NdPromTextContent getAaiClassPropertyContent() {
        // TODO
        return null;
    }
}
