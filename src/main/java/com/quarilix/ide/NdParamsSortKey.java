package com.quarilix.ide;

/**
 * Sort key of an item with a parameter list.
 */
public class NdParamsSortKey implements Comparable {
}
