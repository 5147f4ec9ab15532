package com.quarilix.devtools.ui;

import org.w3c.dom.Document;

/**
 * An interface that defines the behavior of runtime support for resolving document properties. These
 * are defined as strings which represent key properties which are lookup into specialized objects.
 *
 */
public interface DocumentValueResolver
{
    /**
     * Determines if this value calculation can do evaluation based on the given key.
     * 
     * @param key the property key we are asking if we can resolve
     * @return true if this resolver can find values for the given key, false otherwise
     */
    boolean accepts(
        String key
    );
    
    /**
     * If this resolver knows how to retrieve value, then return them, otherwise return the 
     * original value as is.
     * 
     * @param key the key to compute value for
     * @param value the original value set for the given key
     * @param setting the Document we are working
     * @return the resolved value
     */
    String resolve(
        String key,
        String value,
        Document  setting
    );
   

}
