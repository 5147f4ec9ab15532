package com.quarilix.template.metaphor.dectree;

import com.quarilix.devtools.dectree.NdDecTreeViewModel;
import com.quarilix.devtools.dectree.NdDecTreeViewNode;

import java.util.Arrays;

/**
 * The place of a node in a decision tree: the child index taken at each level, starting below
 * the root. The root has the empty path; its text form is "", other paths read like "0.2.1".
 */
public class NdDecTreePath {

    private final int[] indexes;

    /**
     * @param indexes the child index at each level; a single -1 stands for the root
     */
    public NdDecTreePath(int[] indexes) {
        if (indexes == null || indexes.length == 1 && indexes[0] < 0) {
            this.indexes = new int[0];
        } else {
            this.indexes = indexes.clone();
        }
    }

    /**
     * Reads the text form that toString writes.
     */
    public NdDecTreePath(String path) {
        String text = path == null ? "" : path.trim();
        if (text.length() == 0 || text.equals("-1")) {
            indexes = new int[0];
        } else {
            String[] parts = text.split("\\.");
            indexes = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                indexes[i] = Integer.parseInt(parts[i].trim());
            }
        }
    }

    /** The root path. */
    public NdDecTreePath() {
        this(new int[0]);
    }

    /** The path of the given node. */
    public NdDecTreePath(NdDecTreePathNode node) {
        this(indexesOf(node));
    }

    public NdDecTreePath(NdDecTreeViewNode node) {
        this((NdDecTreePathNode) node);
    }

    public NdDecTreePath(DecTreeNode node) {
        this((NdDecTreePathNode) node);
    }

    private static int[] indexesOf(NdDecTreePathNode node) {
        int depth = 0;
        for (NdDecTreePathNode n = node; n != null && !n.isRootNode(); n = n.getParentTreePathNode()) {
            depth++;
        }
        int[] result = new int[depth];
        NdDecTreePathNode n = node;
        for (int i = depth - 1; i >= 0; i--) {
            result[i] = n.getIndexInParentNode();
            n = n.getParentTreePathNode();
        }
        return result;
    }

    /** The child indexes from the root down to this node. */
    public int[] getIndexes() {
        return indexes.clone();
    }

    public boolean isRoot() {
        return indexes.length == 0;
    }

    /** The path of the parent node; null for the root. */
    public NdDecTreePath getParentPath() {
        if (isRoot()) {
            return null;
        }
        return new NdDecTreePath(Arrays.copyOf(indexes, indexes.length - 1));
    }

    /** The index of this node in its parent; -1 for the root. */
    public int getLeafIndex() {
        return isRoot() ? -1 : indexes[indexes.length - 1];
    }

    /** The path of the child with the given index. */
    public NdDecTreePath getChildPath(int index) {
        int[] child = Arrays.copyOf(indexes, indexes.length + 1);
        child[indexes.length] = index;
        return new NdDecTreePath(child);
    }

    /** True when this path equals ancestor or lies below it. */
    public boolean extendsFrom(NdDecTreePath ancestor) {
        if (ancestor == null || ancestor.indexes.length > indexes.length) {
            return false;
        }
        for (int i = 0; i < ancestor.indexes.length; i++) {
            if (ancestor.indexes[i] != indexes[i]) {
                return false;
            }
        }
        return true;
    }

    public NdDecTreeViewNode locateNode(NdDecTreeViewModel model) {
        return (NdDecTreeViewNode) locate(model);
    }

    public DecTreeNode locateNode(NdDecTreeInstanceModel model) {
        return (DecTreeNode) locate(model);
    }

    /** The node at this path in the model's tree; null when the tree has no such node. */
    public NdDecTreePathNode locate(NdDecTreePathModel model) {
        NdDecTreePathNode node = model == null ? null : model.getTreeRootNode();
        for (int i = 0; node != null && i < indexes.length; i++) {
            if (indexes[i] < 0 || indexes[i] >= node.getChildCount()) {
                return null;
            }
            node = node.getChildNodeAt(indexes[i]);
        }
        return node;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NdDecTreePath && Arrays.equals(indexes, ((NdDecTreePath) o).indexes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(indexes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indexes.length; i++) {
            if (i > 0) sb.append('.');
            sb.append(indexes[i]);
        }
        return sb.toString();
    }
}
