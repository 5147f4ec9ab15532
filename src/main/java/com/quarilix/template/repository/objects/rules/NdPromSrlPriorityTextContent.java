package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromSrlPriorityTextContent extends NdPromTextContent {
    private boolean immediate;

    public boolean getImmediate() {
        return immediate;
    }

    public void setImmediate(boolean value) {
        this.immediate = value;
    }

}
