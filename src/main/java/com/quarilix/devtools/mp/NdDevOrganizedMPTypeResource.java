/*
 * Declares a kind of organized MP resource that adds no members.
 */
package com.quarilix.devtools.mp;

public interface NdDevOrganizedMPTypeResource extends NdDevOrganizedMPResource {
	
}
