package com.quarilix.devtools.rules;

/**
 * This interface is implemented by IDE Resources that introduce a new scope in which
 * variables can be declared.
 */

public interface NdDevSrlLocalsContainer {
}
