package com.quarilix.template.repository.query.objects;

import com.quarilix.template.repository.objects.NdPromEntityContent;
public class NdPromQueryContent extends NdPromEntityContent {
    public Object getExecuteFunctionContent() {
        // TODO
        return null;
    }
}
