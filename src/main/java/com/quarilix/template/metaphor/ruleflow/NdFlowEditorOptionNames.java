package com.quarilix.template.metaphor.ruleflow;

public interface NdFlowEditorOptionNames {

    String[] VIEW_OPTIONS = null;
}
