package com.quarilix.metaphor.code;

/** A stretch of code that does not parse, with the message that says why. */
public class NdCodeSyntaxError extends NdCodeElement {

	private final String message;

	public NdCodeSyntaxError(int startOffset, int endOffset, String message) {
		super(startOffset, endOffset);
		this.message = message;
	}

	/** Reads the serialized form "start|end|message". */
	public NdCodeSyntaxError(String serialized) {
		this(fields(serialized, 3));
	}

	private NdCodeSyntaxError(String[] f) {
		this(number(f[0]), number(f[1]), f[2]);
	}

	public String getMessage() {
		return message;
	}

	public String toString() {
		return join(getStartOffset(), getEndOffset(), message);
	}
}
