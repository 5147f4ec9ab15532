package com.quarilix.metaphor.code;

/** A stretch of code of one syntax category (keyword, string, comment, ...), for highlighting. */
public class NdCodeSyntaxElement extends NdCodeElement {

	private final String category;

	public NdCodeSyntaxElement(int startOffset, int endOffset, String category) {
		super(startOffset, endOffset);
		this.category = category;
	}

	/** Reads the serialized form "start|end|category". */
	public NdCodeSyntaxElement(String serialized) {
		this(fields(serialized, 3));
	}

	private NdCodeSyntaxElement(String[] f) {
		this(number(f[0]), number(f[1]), f[2]);
	}

	public String getCategory() {
		return category;
	}

	public String toString() {
		return join(getStartOffset(), getEndOffset(), category);
	}
}
