/*
 * Passes the given objects unchanged to its superclass constructor.
 */
package com.quarilix.devtools.deploygen;

public class NdDevGenerateDeploymentEditedObject
	extends NdDevDeployEditedObject
{	public NdDevGenerateDeploymentEditedObject(Object[] objects)
	{	super(objects);
	}
}
