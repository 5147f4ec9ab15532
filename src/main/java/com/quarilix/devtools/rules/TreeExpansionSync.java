/*
 * Copies expanded state from an old tree of resource nodes onto a rebuilt one, pairing nodes whose
 * resources match. The pairing recurses level by level, so a subtree is visited only when its
 * parent pair matched.
 */
package com.quarilix.devtools.rules;

public class TreeExpansionSync {
	private static boolean sameResource(final DevResourceNode node, final DevResourceNode old) {
		final NdDevResource nodeRes = node.getResource();
		final NdDevResource oldRes = old.getResource();
		// matches is called on the new node's resource, so that resource must be non-null.
		return nodeRes.matches(oldRes);
	}

	// Tries the child at the same position first, then searches all children.
	private static DevResourceNode findMatchingChild(final DevResourceNode node, final int pos, final DevResourceNode oldParent) {
		if (!oldParent.hasChildren()) return null;

		DevResourceNode oldNode = (DevResourceNode)oldParent.firstChild();
		DevResourceNode aux = oldNode;

		// This walks pos siblings from the first old child. If the old list is shorter, for
		// example pos 3 with two children, aux ends null and only the full scan runs.
		for (int i = 0; i < pos; ++i) {
			aux = (DevResourceNode)aux.nextSibling();
			if (aux == null) break;
		}

		if ((aux != null) && sameResource(node, aux)) return aux;
		while (oldNode != null) {
			if (sameResource(node, oldNode)) return oldNode;
			oldNode = (DevResourceNode)oldNode.nextSibling();
		}

		return null;
	}

	private static void syncExpansion(final DevResourceNode newRoot, final DevResourceNode oldRoot) {
		// New nodes with no matching old node keep their default expanded state.
		newRoot.setExpanded(oldRoot.isExpanded());
		DevResourceNode child = (DevResourceNode)newRoot.firstChild();
		int pos = 0;
		while (child != null) {
			final DevResourceNode found = findMatchingChild(child, pos, oldRoot);
			if (found != null) syncExpansion(child, found);
			child = (DevResourceNode)child.nextSibling();
			++pos;
		}
	}

	public static void sync(final DevResourceNode newRoot, final DevResourceNode oldRoot) {
		if ((oldRoot == null) || (newRoot == null)) return;
		// If the roots hold different resources, nothing is copied.
		if (sameResource(newRoot, oldRoot)) syncExpansion(newRoot, oldRoot);
	}
}
