package com.quarilix.ide;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.integration.NdIdeIntegrationContext;

/**
 * An error message with what caused it and where: a source position, or an object and the name
 * of its attribute that is wrong.
 */
public class NdIdeErrorMessage extends NdIdeMessage {
    private final Throwable cause;
    private final NdSourcePosition position;
    private final Object object;
    private final String attributeName;

    public NdIdeErrorMessage(NdIdeIntegrationContext context, String text, String hint, Throwable cause,
            NdSourcePosition position, Object content, Object object, String attributeName) {
        super(context, text, hint, content);
        this.cause = cause;
        this.position = position;
        this.object = object;
        this.attributeName = attributeName;
    }

    public Throwable getCause() {
        return cause;
    }

    public NdSourcePosition getPosition() {
        return position;
    }

    public Object getObject() {
        return object;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
