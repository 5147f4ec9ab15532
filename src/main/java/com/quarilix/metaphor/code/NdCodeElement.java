package com.quarilix.metaphor.code;

import java.util.ArrayList;
import java.util.List;

/**
 * A stretch of code text, from a start offset to an end offset (exclusive). The syntax support
 * of the code editor hands these over as strings, their fields separated by '|' (a '|' or '\'
 * inside a field is escaped by '\'); {@link #toString()} gives that form.
 */
public class NdCodeElement {

	private int startOffset;
	private int endOffset;

	public NdCodeElement(int startOffset, int endOffset) {
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	/** Moves the start and the end by the given amounts (after text before them changed). */
	public void offsetIndexes(int startShift, int endShift) {
		startOffset += startShift;
		endOffset += endShift;
	}

	/** The fields of a serialized element, at least count of them (missing ones are ""). */
	protected static String[] fields(String serialized, int count) {
		List<String> result = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		String s = serialized == null ? "" : serialized;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length())
				field.append(s.charAt(++i));
			else if (c == '|') {
				result.add(field.toString());
				field.setLength(0);
			} else
				field.append(c);
		}
		result.add(field.toString());
		while (result.size() < count)
			result.add("");
		return result.toArray(new String[result.size()]);
	}

	protected static int number(String field) {
		try {
			return Integer.parseInt(field.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not an offset: '" + field + "'");
		}
	}

	/** The fields joined in the serialized form. */
	protected static String join(Object... values) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				b.append('|');
			String v = values[i] == null ? "" : values[i].toString();
			for (int j = 0; j < v.length(); j++) {
				char c = v.charAt(j);
				if (c == '|' || c == '\\')
					b.append('\\');
				b.append(c);
			}
		}
		return b.toString();
	}

	public String toString() {
		return join(startOffset, endOffset);
	}
}
