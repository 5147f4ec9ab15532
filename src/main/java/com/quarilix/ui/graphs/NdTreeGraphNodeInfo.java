package com.quarilix.ui.graphs;

//
//	Tree graph node descriptor record.
//

public class NdTreeGraphNodeInfo {

		//
		//	Public attributes section.
		//

		//
		//	Node orientation.
		//

		public int orientation;

		//
		//	Child existence and expansion state of the node.
		//

		public boolean hasChildren;
		/**
		 * Set independently of hasChildren. Both default to false.
		 */
		public boolean expanded;

		//
		//	Flag for node being drawn inside an overview component.
		//

		public boolean inOverview;
}
