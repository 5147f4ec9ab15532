/*
 * Definition part with no accessors; getCategory reports it as "DecTableOptions".
 */
package com.quarilix.rmad;

public class NdRMADDecTableOptions extends NdRMAConfigDefinition {
}
