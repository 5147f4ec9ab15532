package com.quarilix.ide;

/**
 * Turns repository exceptions into error messages for the items they concern.
 */
public class NdIdeInnovatorExceptionProcessor {
}
