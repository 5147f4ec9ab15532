package com.quarilix.devtools.ui;

/**
 * Execution context of a command fired from one of several tools: it tells which tool (by index)
 * fired it.
 */
public interface CommandContext {

	int getContextIndex();
}
