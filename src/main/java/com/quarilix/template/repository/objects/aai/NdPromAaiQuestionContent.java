package com.quarilix.template.repository.objects.aai;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;

/** A question of a question group: its prompt and the class property whose value it asks for. */
public class NdPromAaiQuestionContent extends NdPromEntityContent {
    private NdPromTextContent promptContent;
    private NdPromAaiClassPropertyContent aaiClassPropertyContent;

    public void setPromptContent(NdPromTextContent value) {
        release(this.promptContent);
        this.promptContent = value;
        adopt(value);
    }

    public NdPromTextContent getPromptContent() {
        return promptContent;
    }

    /** The class and property the question asks about; every question has one. */
    public NdPromAaiClassPropertyContent getAaiClassPropertyContent() {
        if (aaiClassPropertyContent == null) {
            aaiClassPropertyContent = new NdPromAaiClassPropertyContent();
            adopt(aaiClassPropertyContent);
        }
        return aaiClassPropertyContent;
    }
}
