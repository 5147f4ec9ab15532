package com.quarilix.objects.rules;

/**
 * A visitor of rule nodes. It declares a public one-argument "visit" method for each kind of node
 * it handles, under any name; Expression.accept finds the method by the node's class.
 */
public interface ExpressionVisitor {
}
