/*
 * Holds literal template text, never null, and appends it unchanged during generation, recording
 * its place when positions are tracked.
 */
package com.quarilix.template.engine;

/** Plain text in template content; it is written out as it stands. */
public class NdText extends NdContentElement {

	private String text;

	public NdText(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	void generate(NdInstantiationElement instance, StringBuilder out, NdTextPositionAnnotation positions) {
		// The length before appending is where this text starts in the output.
		int start = out.length();
		out.append(text);
		if (positions != null)
			positions.record(this, out, start);
	}

	public NdContentElement copy() {
		return new NdText(text);
	}
}
