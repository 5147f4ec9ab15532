/*
 * Definition part with no accessors; getCategory reports it as "DecGraphOptions".
 */
package com.quarilix.rmad;

public class NdRMADDecGraphOptions extends NdRMAConfigDefinition {
}
