/*
 * Stand-in for the decision-modelling expression types that the generic decision-tree metaphor
 * passes through; the outside library can't be had and nothing here reads their contents.
 */
package com.fico.decmethod.type;

/** A decision-modelling type, handed through unchanged. */
public class Type {
    public Type() {}
}
