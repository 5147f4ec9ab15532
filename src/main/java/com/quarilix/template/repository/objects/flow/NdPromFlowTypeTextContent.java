/*
 * Text part holding a flow variable's type; both constructors defer to the shared text-content
 * base.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The type of a flow variable. */
public class NdPromFlowTypeTextContent extends NdPromTextContent {
    public NdPromFlowTypeTextContent() {
    }

    public NdPromFlowTypeTextContent(String text) {
        super(text);
    }
}
