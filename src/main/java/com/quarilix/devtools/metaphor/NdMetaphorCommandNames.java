/*
 * Command ids used as keys in the metaphor command map; SEPARATOR is the one every map registers
 * from the start.
 */
package com.quarilix.devtools.metaphor;

/**
 * Command names for Metaphor commands.
 */
public interface NdMetaphorCommandNames {
	static final String SEPARATOR = "separator";
	static final String COPY = "Copy";
	static final String PASTE = "Paste";
	static final String CUT = "Cut";
	static final String VERIFY = "Verify";
	static final String DELETE = "Delete";
	static final String FOLLOW_LINK = "FollowLink";
	static final String PREVIEW = "Preview";
	static final String PRINT = "Print";
	static final String CONFIGURE = "Configure";
}
