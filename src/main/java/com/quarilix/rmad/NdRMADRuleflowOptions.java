/*
 * Definition part with no accessors; getCategory reports it as "RuleflowOptions".
 */
package com.quarilix.rmad;

public class NdRMADRuleflowOptions extends NdRMAConfigDefinition {
}
