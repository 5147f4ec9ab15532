/*
 * Gives bean tools a descriptor that names the COBOL wizard as the customizer class for the COBOL
 * edited object.
 */
package com.quarilix.devtools.qdeployer.cobol;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class NdQDeployerCobolEditedObjectBeanInfo extends SimpleBeanInfo {

	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(NdQDeployerCobolEditedObject.class, NdQDeployerCobolWizard.class);
	}
}
