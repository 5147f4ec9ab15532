package com.quarilix.template.repository.objects.flow;

/** A task that runs another ruleflow (item type 41, subtype 51). */
public class NdPromFlowSubprocessContent extends NdPromFlowTaskContent {

}
