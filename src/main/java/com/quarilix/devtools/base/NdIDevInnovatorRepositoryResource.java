/*
 * An empty marker interface. It declares no members, so implementing it only adds the type.
 */
package com.quarilix.devtools.base;

public interface NdIDevInnovatorRepositoryResource 
{  
}
