package com.quarilix.devtools.qdeployer.ejb.webservice;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *
 * For use by property editor.  Introduces no new public API.
 *
 */
public class NdQDeployerWebEditedObjectBeanInfo extends SimpleBeanInfo
{
	/** Returns a BeanDescriptor with the Web wizard as customizer */ 
    public BeanDescriptor getBeanDescriptor()
	{
        // Lets a bean editor open NdQDeployerWebWizard as the customizer for
        // NdQDeployerWebEditedObject.
        return new BeanDescriptor(NdQDeployerWebEditedObject.class, NdQDeployerWebWizard.class);
    }
}
