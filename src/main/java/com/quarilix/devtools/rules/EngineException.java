package com.quarilix.devtools.rules;

/**
 * A failure of the rule engine that a command or a customizer reports as a warning rather than
 * as an exception. Like OutOfMemoryError, beside which it is caught, it is unchecked.
 */
public class EngineException extends Error {

    public EngineException(String message) {
        super(message);
    }

    public EngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
