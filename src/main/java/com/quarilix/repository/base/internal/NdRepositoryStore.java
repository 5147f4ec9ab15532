package com.quarilix.repository.base.internal;

import java.util.Map;

import com.quarilix.repository.base.NdRepositoryException;

/**
 * Where a repository keeps its entries: a tree of directories and items, each addressed by the
 * names from the root down. Items hold text content; both kinds hold string attributes.
 * The file, memory and JDBC repositories each give one.
 */
public interface NdRepositoryStore
{
    boolean exists(String[] path) throws NdRepositoryException;

    boolean isDirectory(String[] path) throws NdRepositoryException;

    /** @return the names of the entries of a directory, sorted. */
    String[] list(String[] path) throws NdRepositoryException;

    Map<String, String> readAttributes(String[] path) throws NdRepositoryException;

    void writeAttributes(String[] path, Map<String, String> attributes) throws NdRepositoryException;

    String readContent(String[] path) throws NdRepositoryException;

    /** Creates or replaces an item. */
    void writeItem(String[] path, String content, Map<String, String> attributes) throws NdRepositoryException;

    void makeDirectory(String[] path, Map<String, String> attributes) throws NdRepositoryException;

    /** Deletes an entry, a directory with all it holds. */
    void delete(String[] path) throws NdRepositoryException;

    void rename(String[] from, String[] to) throws NdRepositoryException;

    /** @return when the entry last changed, in milliseconds, or 0. */
    long lastModified(String[] path) throws NdRepositoryException;

    /** @return a readable description of where the store is. */
    String describe();

    void close() throws NdRepositoryException;
}
