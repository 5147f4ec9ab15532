package com.quarilix.ide;

/**
 * An item that has a kind label, a qualified label and a value expression.
 */
public interface Labelled {
}
