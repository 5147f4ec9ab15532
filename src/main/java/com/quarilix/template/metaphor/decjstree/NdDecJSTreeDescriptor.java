package com.quarilix.template.metaphor.decjstree;

import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

/**
 * The descriptor of a script decision tree metaphor: a decision metaphor descriptor with the
 * body of the tree's script.
 */
public class NdDecJSTreeDescriptor extends NdDecisionMetaphorDescriptor {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
