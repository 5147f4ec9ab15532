/*
 * Holds an array of intermediate arguments and a deployment environment subtype, and can build an
 * instance of a class named at run time by reflection, handing that array to it.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdQDeployerEditedObject
{
	private Object intermediateArgs[];
	private String deploymentEnvironmentSubType;

	/**
	 * Finds the named class's public constructor taking the Object array class and wraps the array
	 * in a one-element Object[] so newInstance passes it as one argument; a missing class or
	 * constructor, a failing constructor or a wrong type all surface as NdWrappedRuntimeException.
	 */
	public static NdQDeployerEditedObject createInstance(String className, Object intermediateArgs[])
	{
		try
		{
			return (NdQDeployerEditedObject) Class.forName(className).getConstructor(
                    NdBaseObject.getArrayClass("java.lang.Object")).newInstance(
                    new Object[]
                    {
                        intermediateArgs
                    });
		}
		catch (Exception e)
		{
			throw new NdWrappedRuntimeException(NdStrings.formatOne(
                    "FailedToCreateEditedObjectForWizard", className), e);
		}
	}

	public NdQDeployerEditedObject()
	{
	}

	public NdQDeployerEditedObject(Object[] intermediateArgs)
	{
		setIntermediateArgs(intermediateArgs);
	}

	public Object[] getIntermediateArgs()
	{
		return intermediateArgs;
	}

	public void setIntermediateArgs(Object intializedArgs[])
	{
		this.intermediateArgs = intializedArgs;
	}

	public String getDeploymentEnvironmentSubType()
	{
		return deploymentEnvironmentSubType;
	}

	public void setDeploymentEnvironmentSubType(String subType)
	{
		this.deploymentEnvironmentSubType = subType;
	}
}
