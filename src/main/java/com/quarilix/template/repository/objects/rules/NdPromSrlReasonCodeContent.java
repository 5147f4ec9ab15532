package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromSrlReasonCodeContent extends NdPromSrlEntityContent {
    private NdPromTextContent codeContent;
    private NdPromTextContent messageContent;

    public Object getRankNumber() {
        // TODO
        return null;
    }

    public NdPromTextContent getCodeContent() {
        return codeContent;
    }

    public void setCodeContent(NdPromTextContent value) {
        this.codeContent = value;
    }

    public NdPromTextContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(NdPromTextContent value) {
        this.messageContent = value;
    }
}
