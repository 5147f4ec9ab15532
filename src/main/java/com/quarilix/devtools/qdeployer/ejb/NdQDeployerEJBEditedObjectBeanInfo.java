/*
 * Describes the EJB edited object to the JavaBeans Introspector, naming the EJB wizard as the
 * customizer class that tools open to edit it.
 */
package com.quarilix.devtools.qdeployer.ejb;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class NdQDeployerEJBEditedObjectBeanInfo extends SimpleBeanInfo
{
    public NdQDeployerEJBEditedObjectBeanInfo()
    {
    }

    @Override
    public BeanDescriptor getBeanDescriptor()
    {
        // Builds a new descriptor on each call; the second argument registers the wizard as the
        // bean's customizer.
        return new BeanDescriptor( NdQDeployerEJBEditedObject.class,
        						   NdQDeployerEJBWizard.class );
    }
} // class NdQDeployerEJBEditedObjectBeanInfo
