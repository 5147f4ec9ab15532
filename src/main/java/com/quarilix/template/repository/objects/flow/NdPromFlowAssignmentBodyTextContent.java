/*
 * Text content for the expression side of an assignment; both constructors only defer to the text
 * content base, one passing the text.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The expression of an assignment. */
public class NdPromFlowAssignmentBodyTextContent extends NdPromTextContent {
    public NdPromFlowAssignmentBodyTextContent() {
    }

    public NdPromFlowAssignmentBodyTextContent(String text) {
        super(text);
    }
}
