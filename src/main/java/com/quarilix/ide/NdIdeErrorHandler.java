package com.quarilix.ide;

/**
 * Receives the error messages of an exception processor.
 */
public interface NdIdeErrorHandler {
    public void handleErrors(NdIdeResourceErrorMessage[] messages);
}
