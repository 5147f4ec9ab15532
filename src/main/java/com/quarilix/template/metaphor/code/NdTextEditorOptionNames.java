package com.quarilix.template.metaphor.code;

/**
 * Names of the text editor options.
 */
public interface NdTextEditorOptionNames {
}
