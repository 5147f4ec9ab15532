package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityNode;

/** A node of a ruleflow: the ruleflow, a flow, a flow item or one of the parts of an item. */
public interface NdPromFlowEntityNode extends NdPromEntityNode {
}
