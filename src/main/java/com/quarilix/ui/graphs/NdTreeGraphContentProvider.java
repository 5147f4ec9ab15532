package com.quarilix.ui.graphs;

import java.awt.Component;

//
//	Interface for all tree content provider implementations.
//

public interface NdTreeGraphContentProvider {

		//
		//	Retrieve the first root node.
		//
		//		Returns the first node in the list of root nodes, or
		//		null if there are no root nodes.
		//

	Object getFirstRootNode();

		//
		//	Retrieve the first child of the given parent node.
		//
		//		Returns the child if it exists, or null if there are no
		//		children.
		//
		//	Parameters:
		//
		//		node - parent node to search
		//

	Object getFirstChildOfNode(Object node);

		//
		//	Retrieve the next sibling of the given node.
		//
		//		Returns the next sibling for the given node, or null if there
		//		are no other siblings.
		//
		//	Parameters:
		//
		//		node - node to search from
		//

	Object getNextSiblingOfNode(Object node);

		//
		//	Test for a leaf node.
		//
		//		Returns true if the given node has no children, or false if it
		//		has at least one child.
		//
		//	Parameters:
		//
		//		node - node to test
		//

	boolean isNodeLeaf(Object node);

		//
		//	Get the given node's expansion status.
		//
		//		Returns true if the given node is expanded, or false if it is
		//		collapsed.
		//
		//	Parameters:
		//
		//		node - node to test
		//

	boolean isNodeExpanded(Object node);

		//
		//	Set the given node's expansion status.
		//
		//		Set the node's state to expanded or collapsed, depending on
		//		the value of the expand flag (true for expanded, false for
		//		collapsed).
		//
		//	Parameters:
		//
		//		node - node to change
		//		expand - expansion flag (true => expand, false => collapse)
		//

	void setNodeExpanded(Object node, boolean expand);

		//
		//	Get the UI component for the given node.
		//
		//		Returns the component which provides the user interface for
		//		the given node object.
		//
		//	Parameters:
		//
		//		node - node whose component to retrieve
		//		nodeInfo - information record for the node component
		//

	Component getNodeComponent(Object node, NdTreeGraphNodeInfo nodeInfo);

		//
		//	Get the UI component for the link above the given node.
		//
		//		Returns the component which represents the "line" between a
		//		node and its parent.
		//
		//	Parameters:
		//
		//		node - node whose link to retrieve
		//		linkInfo - information record for the link component
		//

	Component getLinkComponent(Object node, NdTreeGraphLinkInfo linkInfo);

}
