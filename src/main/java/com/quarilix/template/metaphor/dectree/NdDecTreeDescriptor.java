package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
public class NdDecTreeDescriptor extends NdDecisionMetaphorDescriptor {
}
