package com.quarilix.devtools.queries;

/**
 * Marks the label of a query whose results are entities of the running rules (the instances-of
 * categories); the explorer shows such results as entity nodes.
 */
public interface EntityQuery {
}
