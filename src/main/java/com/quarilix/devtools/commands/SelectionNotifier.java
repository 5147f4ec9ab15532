package com.quarilix.devtools.commands;

/**
 * A component that tells its listeners when its selection changes; setTag hands them the new
 * selection.
 */
public interface SelectionNotifier {

	void setTag(Object selection);
}
