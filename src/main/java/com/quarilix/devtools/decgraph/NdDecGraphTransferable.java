/*
 * Wraps a prefuse Graph and its Representation for drag-and-drop in the visual graph editor. It
 * offers exactly one data flavor, and that flavor yields the graph. The representation can be
 * reached only through its getter, not through the transfer API.
 */
package com.quarilix.devtools.decgraph;

import com.fairisaac.strategy.api.graph.Representation;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import prefuse.data.Graph;

/**
 *
 * Supports drag-n-drop editing of decision graphs in the visual editor.
 *
 */

public class NdDecGraphTransferable implements Transferable  {

	/**
	 * Built from the prefuse Graph class, and matched with equals in both isDataFlavorSupported
	 * and getTransferData.
	 */
	private static final DataFlavor PREFUSE_GRAPH_FLAVOR = new DataFlavor(prefuse.data.Graph.class, "PrefuseGraph");

	private Graph graph;
	private Representation representation;

	private DataFlavor[] flavors;

	public NdDecGraphTransferable(Graph p, Representation r) {
		graph = p;
		representation = r;
		flavors = new DataFlavor[] { PREFUSE_GRAPH_FLAVOR };
	}

	public Graph getGraph() {
		return graph;
	}

	public Representation getRepresentation() {
		return representation;
	}

	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor df) {
		if (df.equals(PREFUSE_GRAPH_FLAVOR)) {
			return true; //  can transfer as a prefuse Graph
		}

		return false;
	}

	public synchronized Object getTransferData(DataFlavor df)
		throws UnsupportedFlavorException, IOException {

	    if (df.equals(PREFUSE_GRAPH_FLAVOR)) {
	        return graph;
	    }

	    // Any other flavor returns null rather than throwing UnsupportedFlavorException.
	    return null;
	}
}
