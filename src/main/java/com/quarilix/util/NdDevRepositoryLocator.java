package com.quarilix.util;

import java.io.Serializable;
import java.util.UUID;

/**
 * Identifies a repository, or an item in one, by a unique id. Two locators are equal when their
 * ids are.
 */
public class NdDevRepositoryLocator implements Serializable
{
    /**
     * The key under which locate gives the id.
     */
    public static final String DEFAULT_KEY = "id";

    private final String id;

    /**
     * Makes a locator with a new, random id.
     */
    public NdDevRepositoryLocator()
    {
        this(null);
    }

    /**
     * Makes the locator of the given source: a text is the id itself, another object gives its
     * text as the id, and null gives a new, random id.
     */
    public NdDevRepositoryLocator(Object source)
    {
        id = source == null ? generateId(36) : source.toString();
    }

    /**
     * @return a new random id of at most the given length (36 gives a whole UUID).
     */
    public String generateId(int length)
    {
        String uuid = UUID.randomUUID().toString();
        return uuid.substring(0, Math.min(length, uuid.length()));
    }

    /**
     * @return the part of the locator under the key: the id for DEFAULT_KEY, else null.
     */
    public String locate(String key)
    {
        return DEFAULT_KEY.equals(key) ? id : null;
    }

    public boolean equals(Object other)
    {
        return other instanceof NdDevRepositoryLocator && ((NdDevRepositoryLocator) other).id.equals(id);
    }

    public int hashCode()
    {
        return id.hashCode();
    }

    public String toString()
    {
        return id;
    }
}
