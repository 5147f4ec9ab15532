package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromNamedContent;

/** The content of a real (not placeholder) flow item: named, commented and copyable. */
public interface NdPromFlowFlowItemContent extends NdPromNamedContent, NdPromFlowElement {
    Object clone();
}
