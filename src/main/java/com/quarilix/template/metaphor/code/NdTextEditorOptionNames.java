package com.quarilix.template.metaphor.code;

public interface NdTextEditorOptionNames {
}
