package com.quarilix.template.engine;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Says where the text generated for each content element lies in the generated source: the line
 * it starts on (counted from 1) and its start and end offsets. An element that generated no text
 * of its own is found through its nearest ancestor that did.
 */
public class NdTextPositionAnnotation extends ContentAnnotation {

	/** The place of one element's text. */
	public static class TextPosition {

		private final int lineStart;
		private final int textStart;
		private final int textEnd;

		public TextPosition(int lineStart, int textStart, int textEnd) {
			this.lineStart = lineStart;
			this.textStart = textStart;
			this.textEnd = textEnd;
		}

		public int getLineStart() {
			return lineStart;
		}

		public int getTextStart() {
			return textStart;
		}

		public int getTextEnd() {
			return textEnd;
		}
	}

	private final Map<NdContentElement, TextPosition> positions = new IdentityHashMap<NdContentElement, TextPosition>();

	public NdTextPositionAnnotation() {
		super("text-positions");
	}

	/** Records that the element's text runs from start to the end of the text written so far. */
	protected void record(NdContentElement element, CharSequence text, int start) {
		int line = 1;
		for (int i = 0; i < start; i++)
			if (text.charAt(i) == '\n')
				line++;
		positions.put(element, new TextPosition(line, start, text.length()));
	}

	/** The position of the element itself, or null. */
	public TextPosition getTextPosition(NdContentElement element) {
		return positions.get(element);
	}

	/** The position of the element, or of its nearest ancestor that has one; null if none. */
	public TextPosition findTextPosition(NdContentElement element) {
		for (NdContentElement e = element; e != null; e = e.getParent()) {
			TextPosition p = positions.get(e);
			if (p != null)
				return p;
		}
		return null;
	}

	public int getLineStart(NdContentElement element) {
		TextPosition p = findTextPosition(element);
		return p == null ? -1 : p.getLineStart();
	}

	public int getTextStart(NdContentElement element) {
		TextPosition p = findTextPosition(element);
		return p == null ? -1 : p.getTextStart();
	}

	public int getTextEnd(NdContentElement element) {
		TextPosition p = findTextPosition(element);
		return p == null ? -1 : p.getTextEnd();
	}
}
