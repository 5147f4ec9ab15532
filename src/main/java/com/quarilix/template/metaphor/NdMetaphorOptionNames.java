package com.quarilix.template.metaphor;

/**
 * Names of the options common to the metaphor editors.
 */
public interface NdMetaphorOptionNames {
}
