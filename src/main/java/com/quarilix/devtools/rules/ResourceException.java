package com.quarilix.devtools.rules;

/**
 * Exception object thrown in response to a resource error.
 *
 */
public class ResourceException extends Exception {


/**
 * Carries no message, so getMessage returns null.
 */
public ResourceException() {
	super();
}


public ResourceException(String message) {
	super(message);
}



}
