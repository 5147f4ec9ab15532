package com.quarilix.template.repository.objects.flow;

/** A named element of a ruleflow. */
public interface NdPromFlowElement extends NdPromFlowEntityNode {
    /** The names of the elements that hold this one and its own, separated by dots. */
    String getFullName();
}
