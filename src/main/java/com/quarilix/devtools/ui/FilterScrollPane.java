package com.quarilix.devtools.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/** * JScrollPane subclass for use with filter tables.  */
public class FilterScrollPane extends JScrollPane {

	/**
	 * Creates an empty (no viewport view) <code>JScrollPane</code>
	 * where both horizontal and vertical scrollbars appear when needed.
	 */
	public FilterScrollPane() {
		// The class adds no behaviour of its own. Each constructor hands its arguments straight to
		// the matching JScrollPane constructor, so scrolling and viewport handling are unchanged.
		super();
	}

	/**
	 * Creates a <code>JScrollPane</code> that displays the view component
	 * in a viewport
	 * whose view position can be controlled with a pair of scrollbars.
	 * The scrollbar policies specify when the scrollbars are displayed,
	 * For example, if <code>vsbPolicy</code> is
	 * <code>VERTICAL_SCROLLBAR_AS_NEEDED</code> then the vertical scrollbar only
	 * appears if the view doesn't fit vertically.  The available policy settings
	 * are listed at {@link #setVerticalScrollBarPolicy} and
	 * {@link #setHorizontalScrollBarPolicy}.
	 *
	 * @param view the component to display in the scrollpanes viewport
	 * @param vsbPolicy an integer that specifies the vertical scrollbar policy
	 * @param hsbPolicy an integer that specifies the horizontal scrollbar policy
	 * @see #setViewportView
	 */
	public FilterScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		// Policies must be ScrollPaneConstants values for the matching direction. JScrollPane
		// throws IllegalArgumentException for any other value.
		super(view, vsbPolicy, hsbPolicy);
	}

	/**
	 * Creates a <code>JScrollPane</code> that displays the
	 * contents of the specified component,
	 * where both horizontal and vertical scrollbars appear whenever the component's
	 * contents are larger than the view.
	 *
	 * @param view the component to display in the scrollpane's viewport
	 * @see #setViewportView
	 */
	public FilterScrollPane(Component view) {
		super(view);
	}

	/**
	 * Creates an empty (no viewport view) <code>JScrollPane</code> with
	 * specified scrollbar policies. The available policy settings are listed
	 * at {@link #setVerticalScrollBarPolicy} and {@link #setHorizontalScrollBarPolicy}.
	 *
	 * @param vsbPolicy an integer that specifies the vertical scrollbar policy
	 * @param hsbPolicy an integer that specifies the horizontal scrollbar policy
	 * @see #setViewportView
	 */
	public FilterScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
	}

}
