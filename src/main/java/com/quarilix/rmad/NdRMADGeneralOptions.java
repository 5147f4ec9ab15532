/*
 * Definition part with no accessors; getCategory reports it as "GeneralOptions".
 */
package com.quarilix.rmad;

public class NdRMADGeneralOptions extends NdRMAConfigDefinition {
}
