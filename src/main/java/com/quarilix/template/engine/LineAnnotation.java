package com.quarilix.template.engine;

/** Marks a line of generated content (counted from 1). */
public class LineAnnotation extends ContentAnnotation {

	private final int line;

	public LineAnnotation(int line) {
		super(String.valueOf(line));
		this.line = line;
	}

	public int getLine() {
		return line;
	}
}
