package com.quarilix.metaphor.code;

/** A hint shown at an offset of the code (the signature of the function being called, say). */
public class NdCodeSyntaxHint extends NdCodeElement {

	private final String text;

	public NdCodeSyntaxHint(int startOffset, String text) {
		super(startOffset, startOffset);
		this.text = text;
	}

	/** Reads the serialized form "start|text". */
	public NdCodeSyntaxHint(String serialized) {
		this(fields(serialized, 2));
	}

	private NdCodeSyntaxHint(String[] f) {
		this(number(f[0]), f[1]);
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return join(getStartOffset(), text);
	}
}
