package com.quarilix.ui.grids;

import java.awt.AWTEvent;
import java.io.Serializable;
import java.util.EventListener;

/**
 * Receives AWT events for a tree node.
 */
public interface NdTreeNodeListener extends EventListener, Serializable {

	/**
	 * Receives each AWT event together with the node it concerns.
	 */
	public void onNodeEvent( Object node, AWTEvent e );

}
