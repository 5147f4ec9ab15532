/*
 * Definition part with no accessors; getCategory reports it as "WorkspaceOptions".
 */
package com.quarilix.rmad;

public class NdRMADWorkspaceOptions extends NdRMAConfigDefinition {
}
