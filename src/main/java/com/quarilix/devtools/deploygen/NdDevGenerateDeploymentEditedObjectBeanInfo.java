/*
 * Bean info naming the generation wizard class as the customizer of the deployment edited object
 * bean.
 */
package com.quarilix.devtools.deploygen;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class NdDevGenerateDeploymentEditedObjectBeanInfo
	extends SimpleBeanInfo
{	@Override
	public BeanDescriptor getBeanDescriptor()
	{	return new BeanDescriptor(NdDevGenerateDeploymentEditedObject.class, NdDevGenerateDeploymentWizard.class);
	}
}
