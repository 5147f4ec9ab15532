package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** A reason code of a list: its code and message. */
public class NdPromSrlReasonCodeContent extends NdPromSrlEntityContent {
    private NdPromTextContent codeContent;
    private NdPromTextContent messageContent;

    /** The position of the reason code in its list, counted from 1 (0 when it is in no list). */
    public int getRankNumber() {
        if (getParent() instanceof NdPromSrlReasonCodeListContent) {
            NdPromSrlReasonCodeContent[] codes = ((NdPromSrlReasonCodeListContent) getParent()).getSrlReasonCodeContents();
            for (int i = 0; i < codes.length; i++) {
                if (codes[i] == this) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    public NdPromTextContent getCodeContent() {
        return codeContent;
    }

    public void setCodeContent(NdPromTextContent value) {
        release(this.codeContent);
        this.codeContent = value;
        adopt(value);
    }

    public NdPromTextContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(NdPromTextContent value) {
        release(this.messageContent);
        this.messageContent = value;
        adopt(value);
    }
}
