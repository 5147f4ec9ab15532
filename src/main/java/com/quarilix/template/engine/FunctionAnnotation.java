package com.quarilix.template.engine;

/** Marks generated content as a call site of a function. */
public class FunctionAnnotation extends ContentAnnotation {

	public FunctionAnnotation(String functionName) {
		super(functionName);
	}

	public String getFunctionName() {
		return getName();
	}
}
