/*
 * Keeps the repository as a tree of Node objects under root: directory nodes hold their children
 * in a TreeMap sorted by the file repository's ENTRY_ORDER, and item nodes have no children map
 * and carry content. Lookups go through find, which returns null, or get, which throws; writes
 * reach the containing directory through parentOf. The tree is guarded by the store's own lock,
 * taken directly by most public methods and by find for the rest. One instance is shared by all
 * memory connections of one name, so close leaves the tree intact.
 */
package com.quarilix.repository.memory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.quarilix.repository.base.NdRepositoryEntryNotFoundException;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.internal.NdRepositoryStore;
import com.quarilix.repository.file.NdFileRepositoryStore;
import com.quarilix.repository.naming.NdLocationFactory;

/**
 * Keeps a repository in memory, for as long as the program runs.
 */
public class NdMemoryRepositoryStore implements NdRepositoryStore
{
    private static final class Node
    {
        /**
         * This field alone decides whether a node is a directory, and it is fixed at construction.
         */
        final TreeMap<String, Node> children; // null for an item
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        String content;
        /**
         * Set when a node is created and again only by writeAttributes.
         */
        long modified = System.currentTimeMillis();

        Node(boolean directory)
        {
            children = directory ? new TreeMap<String, Node>(NdFileRepositoryStore.ENTRY_ORDER) : null;
        }
    }

    private final String name;
    private final Node root = new Node(true);

    public NdMemoryRepositoryStore(String name)
    {
        this.name = name;
    }

    /**
     * Walks one component at a time; returns null when a component is missing or an item sits in
     * the middle, e.g. {"f","x"} where "f" is an item.
     */
    private synchronized Node find(String[] path)
    {
        Node n = root;
        for (String c : path)
        {
            if (n.children == null)
                return null;
            n = n.children.get(c);
            if (n == null)
                return null;
        }
        return n;
    }

    private Node get(String[] path) throws NdRepositoryException
    {
        Node n = find(path);
        if (n == null)
            throw new NdRepositoryEntryNotFoundException(NdLocationFactory.createLocation(path, true));
        return n;
    }

    /**
     * The path must be non-empty; returns the containing directory, or throws when it is missing
     * or is an item.
     */
    private Node parentOf(String[] path) throws NdRepositoryException
    {
        Node p = get(Arrays.copyOf(path, path.length - 1));
        if (p.children == null)
            throw new NdRepositoryException("Not a directory: " + NdLocationFactory.createLocation(path, true));
        return p;
    }

    public boolean exists(String[] path)
    {
        return find(path) != null;
    }

    public boolean isDirectory(String[] path)
    {
        Node n = find(path);
        return n != null && n.children != null;
    }

    public synchronized String[] list(String[] path) throws NdRepositoryException
    {
        Node n = get(path);
        // An item path gives an empty array; names come out in ENTRY_ORDER.
        return n.children == null ? new String[0] : n.children.keySet().toArray(new String[0]);
    }

    public synchronized Map<String, String> readAttributes(String[] path) throws NdRepositoryException
    {
        // Returns a copy, so changes to the map don't reach the store.
        return new LinkedHashMap<String, String>(get(path).attributes);
    }

    public synchronized void writeAttributes(String[] path, Map<String, String> attributes) throws NdRepositoryException
    {
        Node n = get(path);
        n.attributes = new LinkedHashMap<String, String>(attributes);
        n.modified = System.currentTimeMillis();
    }

    public synchronized String readContent(String[] path) throws NdRepositoryException
    {
        Node n = get(path);
        if (n.children != null)
            throw new NdRepositoryException("Not an item: " + NdLocationFactory.createLocation(path, true));
        return n.content;
    }

    public synchronized void writeItem(String[] path, String content, Map<String, String> attributes)
            throws NdRepositoryException
    {
        Node p = parentOf(path);
        Node n = p.children.get(path[path.length - 1]);
        if (n != null && n.children != null)
            throw new NdRepositoryException("A directory stands at " + NdLocationFactory.createLocation(path, true));
        // A fresh node each time, so the old item's attributes are dropped rather than merged.
        n = new Node(false);
        n.content = content;
        if (attributes != null)
            n.attributes.putAll(attributes);
        p.children.put(path[path.length - 1], n);
    }

    public synchronized void makeDirectory(String[] path, Map<String, String> attributes) throws NdRepositoryException
    {
        Node p = root;
        // Creates missing directories along the way; an empty path targets the root. Unlike
        // writeAttributes, given attributes are added to existing ones and modified is left alone.
        for (String c : path)
        {
            Node n = p.children.get(c);
            if (n == null)
                p.children.put(c, n = new Node(true));
            else if (n.children == null)
                throw new NdRepositoryException("An item stands at " + NdLocationFactory.createLocation(path, true));
            p = n;
        }
        if (attributes != null)
            p.attributes.putAll(attributes);
    }

    public synchronized void delete(String[] path) throws NdRepositoryException
    {
        get(path);
        if (path.length == 0)
            throw new NdRepositoryException("The repository root cannot be deleted");
        // Removing the node from its parent drops its whole subtree with it.
        parentOf(path).children.remove(path[path.length - 1]);
    }

    public synchronized void rename(String[] from, String[] to) throws NdRepositoryException
    {
        Node n = get(from);
        if (find(to) != null)
            throw new NdRepositoryException("Already exists: " + NdLocationFactory.createLocation(to, true));
        Node target = parentOf(to);
        // Checks each proper prefix of to against the moved node; e.g. moving {"a"} to
        // {"a","b","c"} finds the node itself at {"a"} and throws.
        for (int i = 1; i < to.length; i++)
            if (find(Arrays.copyOf(to, i)) == n)
                throw new NdRepositoryException("Cannot move a directory beneath itself: " + NdLocationFactory.createLocation(to, true));
        // The same node object is hung under the new parent, so its subtree and modified time move
        // unchanged.
        parentOf(from).children.remove(from[from.length - 1]);
        target.children.put(to[to.length - 1], n);
    }

    public long lastModified(String[] path)
    {
        Node n = find(path);
        // A missing entry gives 0.
        return n == null ? 0 : n.modified;
    }

    public String describe()
    {
        return "memory:" + name;
    }

    public void close()
    {
    }
}
