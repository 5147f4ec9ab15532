/*
 * Supplies this package's localized texts: each static method passes a key, and any arguments, to
 * one NdStringsLoader built for this class when the class is first loaded.
 */
package com.quarilix.devtools.wizards;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
private static NdStringsLoader loader;
static {loader = new NdStringsLoader(NdStrings.class);}

/**
 * Answer the strings that correspond to the given key.
 */
static String getString(String key)		{return loader.get(key);}
/**
 * The format methods differ only in how many arguments they pass on to the loader with the key.
 */
static String formatArray(String key, Object[] args) {return loader.format(key, args);}
static String formatOne(String key, Object a) {return loader.format(key, a);}
static String formatTwo(String key, Object a, Object b) {return loader.format(key, a, b);}
static String formatThree(String key, Object a, Object b, Object c) {return loader.format(key, a, b, c);}
static String formatFour(String key, Object a, Object b, Object c, Object d) {return loader.format(key, a, b, c, d);}
}
