package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The priority of a rule; an immediate rule runs as soon as it applies. */
public class NdPromSrlPriorityTextContent extends NdPromTextContent {
    private boolean immediate;

    public boolean getImmediate() {
        return immediate;
    }

    public void setImmediate(boolean value) {
        this.immediate = value;
    }

}
