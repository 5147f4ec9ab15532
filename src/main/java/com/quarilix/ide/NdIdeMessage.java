package com.quarilix.ide;

import com.quarilix.ide.integration.NdIdeIntegrationContext;

/**
 * A message the builder shows in the host's message list: the text, a hint, the integration
 * context it comes from and the content it concerns (each may be null).
 */
public class NdIdeMessage {
    private final NdIdeIntegrationContext context;
    private final String text;
    private final String hint;
    private final Object content;

    public NdIdeMessage(String text, Object content) {
        this(null, text, null, content);
    }

    public NdIdeMessage(NdIdeIntegrationContext context, String text, String hint, Object content) {
        this.context = context;
        this.text = text;
        this.hint = hint;
        this.content = content;
    }

    public NdIdeIntegrationContext getIntegrationContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    /** The hint, or the text when there is none. */
    public String getHint() {
        return hint != null ? hint : text;
    }

    public Object getContent() {
        return content;
    }

    public String toString() {
        return text;
    }
}
