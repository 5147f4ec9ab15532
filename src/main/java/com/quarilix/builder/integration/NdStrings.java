package com.quarilix.builder.integration;

import com.quarilix.util.NdStringsLoader;

/**
 * The <code>NdStrings</code> delegates to the class
 * <code>NdStringsLoader</code> for loading
 * resources.
 * 
 *
 */
public class NdStrings
{
    /**
     * Resources are looked up relative to this class, so the keys resolve in the bundle that
     * belongs to this package.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

   /**
    * Returns a string for a given key.
    * @param key String key
    * @return Resource for key
    */
    static String getString(String key)
    {
        // All accessors are package-private; code outside this package cannot call them.
        return loader.get(key);
    }

   /**
    * Returns a formatted string for a given key.
    * @param key String key
    * @return Resource for specified key
    */
    static String formatWithArray(String key, Object[] objectArray)
    {
        // The array is passed on as the complete argument list, so element 0 fills the first
        // placeholder.
        return loader.format(key, objectArray);
    }

   /**
    * Returns a formatted string for a given key.
    * @param key String key
    * @param ob Object to format
    * @return Resource for specified key
    */
    static String formatOne(String key, Object ob)
    {
        // One argument fills the first placeholder of the pattern.
        return loader.format(key, ob);
    }

   /**
    * Returns a formatted string for a given key.
    * @param key String key
    * @param a1 Object to format
    * @param a2 Object to format
    * @return Resource for specified key
    */
    static String formatTwo(String key, Object a1, Object a2)
    {
        return loader.format(key, a1, a2);
    }

   /**
    *  Returns a formatted string for a given key.
    *  @param key String key
    *  @param a1 Object to format
    *  @param a2 Object to format
    *  @param a3 Object to format
    *  @return Resource for specified key
    */
    static String formatThree(String key, Object a1, Object a2, Object a3)
    {
        return loader.format(key, a1, a2, a3);
    }

   /**
    *  Returns a formatted string for a given key.
    *  @param key String key
    *  @param a1 Object to format
    *  @param a2 Object to format
    *  @param a3 Object to format
    *  @param a4 Object to format
    *  @return Resource for specified key
    */
    static String formatFour(String key, Object a1, Object a2, Object a3, Object a4)
    {
        return loader.format(key, a1, a2, a3, a4);
    }
}
