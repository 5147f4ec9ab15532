package com.quarilix.system;

/**
 * Takes the runtime exceptions that a piece of work raised where no caller can catch them, such
 * as in an event handler or a background thread.
 */
public interface NdRuntimeExceptionHandler
{
    /**
     * @param exception the exception raised
     * @param failed    the work (or thread) that raised it
     */
    void handleRuntimeException(RuntimeException exception, Runnable failed);
}
