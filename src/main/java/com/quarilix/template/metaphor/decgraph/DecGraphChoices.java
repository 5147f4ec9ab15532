package com.quarilix.template.metaphor.decgraph;

/**
 * The choices of the decision graph view options, each as the values stored in the options and
 * the labels shown for them, in the same order: how condition nodes are labelled, how (type) and
 * what (mode) a selection highlights, and the view a graph opens in. The "Choices" and "Labels"
 * arrays hold labels, the "Values" and "Default" arrays the stored values.
 */
public interface DecGraphChoices {

    String[] labelStyleValues = {"Brief", "Compact", "Ranges", "Full"};
    String[] labelStyleLabels = {"Brief", "Compact", "Ranges", "Full"};
    String[] labelStyleChoices = labelStyleLabels;
    String[] labelStyleDefault = labelStyleValues;
    String[] conditionLabelStyleChoices = labelStyleLabels;
    String[] conditionLabelStyleValues = labelStyleValues;

    String[] highlightTypeValues = {"None", "Color", "Fade Away", "Invisible"};
    String[] highlightTypeLabels = {"None", "Color", "Fade away", "Invisible"};
    String[] highlightTypeChoices = highlightTypeLabels;
    String[] highlightTypeDefault = highlightTypeValues;

    String[] highlightModeValues = {"Selection", "ThroughSelection", "BelowSelection", "AboveSelection", "Parents",
        "Children", "Siblings", "SameVariable", "ExecutionFrequency"};
    String[] highlightModeLabels = {"Selection", "Paths through selection", "Below selection", "Above selection",
        "Parents", "Children", "Siblings", "Same variable", "Execution frequency"};
    String[] highlightModeChoices = highlightModeLabels;
    String[] highlightModeDefault = highlightModeValues;

    String[] viewClassValues = {"Graph", "Tree", "ActionGraph"};
    String[] viewClassLabels = {"Graph", "Tree", "Action graph"};
    String[] viewClassChoices = viewClassLabels;
    String[] viewClassDefault = viewClassValues;
}
