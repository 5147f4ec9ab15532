package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

/**
 * The descriptor of a decision tree metaphor.
 */
public class NdDecTreeDescriptor extends NdDecisionMetaphorDescriptor {
}
