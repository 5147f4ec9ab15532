/*
 * Tree node that exposes one NdDevResource and an array of them.
 */
package com.quarilix.devtools.rules;

public interface DevResourceNode2 extends DevTreeNode
{
	public NdDevResource getResource ();
	public NdDevResource[] getResources ();
}
