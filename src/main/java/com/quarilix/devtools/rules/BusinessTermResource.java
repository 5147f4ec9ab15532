package com.quarilix.devtools.rules;

/**
 * Marker interface, combined with regular resources, for those items that can be the source 
 * of a business term action, condition or expression.
 */
public interface BusinessTermResource {

}
