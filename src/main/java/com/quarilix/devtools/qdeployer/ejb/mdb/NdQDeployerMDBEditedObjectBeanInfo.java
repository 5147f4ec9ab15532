package com.quarilix.devtools.qdeployer.ejb.mdb;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class NdQDeployerMDBEditedObjectBeanInfo extends SimpleBeanInfo {
	/**
	 *  Returns this edited object's bean descriptor.
	 *
	 *  @return bean descriptor
	 */
	public BeanDescriptor getBeanDescriptor() {
		// Names NdQDeployerMDBWizard as the customizer class for MDB edited objects.
		return new BeanDescriptor(NdQDeployerMDBEditedObject.class, NdQDeployerMDBWizard.class);
	}
}
