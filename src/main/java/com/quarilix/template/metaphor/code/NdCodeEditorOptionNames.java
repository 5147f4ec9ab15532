package com.quarilix.template.metaphor.code;

public interface NdCodeEditorOptionNames {

    String[] CODE_EDITOR_VIEW_OPTIONS = null;
}
