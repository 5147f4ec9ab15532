/*
 * Definition part with no accessors; getCategory reports it as "ComparisonQueryOptions".
 */
package com.quarilix.rmad;

public class NdRMADComparisonQueryOptions extends NdRMAConfigDefinition {
}
