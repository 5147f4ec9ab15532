package com.quarilix.template.metaphor.decgraph;

public class DecisionGraphNode {
}
