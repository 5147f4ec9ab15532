package com.quarilix.template.metaphor.ruleflow;

/**
 * An element of a ruleflow as its editor shows it.
 */
public interface NdMetaphorFlowElement {
}
