package com.quarilix.template.engine;

/** A provider that checks the value of one of its arguments before it is stored. */
public interface NdArgumentValidator {

	void validateArgument(String argumentName, String value) throws NdArgumentValidationException;
}
