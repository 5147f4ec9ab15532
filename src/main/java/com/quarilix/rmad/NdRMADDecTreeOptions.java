/*
 * Definition part with no accessors; getCategory reports it as "DecTreeOptions".
 */
package com.quarilix.rmad;

public class NdRMADDecTreeOptions extends NdRMAConfigDefinition {
}
