package com.quarilix.template.metaphor.code;

public interface NdCodeEditorOptionNames {

    /** The options that set how the editor shows a metaphor; they are handed to editors on web pages. */
    String[] CODE_EDITOR_VIEW_OPTIONS = {
        "codeeditor.font",
        "codeeditor.font.default"};
}
