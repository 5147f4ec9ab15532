/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.quarilix.devtools.rules;

public interface RuleMarker {
}
