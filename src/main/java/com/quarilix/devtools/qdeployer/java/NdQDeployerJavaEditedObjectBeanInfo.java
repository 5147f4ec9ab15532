package com.quarilix.devtools.qdeployer.java;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *
 * For use by property editor.  Introduces no new public API.
 *
 */
public class NdQDeployerJavaEditedObjectBeanInfo extends SimpleBeanInfo
{
    /** Returns a BeanDescriptor with the Java wizard as customizer */ 
    public BeanDescriptor getBeanDescriptor()
   {
        // Lets a bean editor open NdQDeployerJavaWizard as the customizer for
        // NdQDeployerJavaEditedObject.
        return new BeanDescriptor(NdQDeployerJavaEditedObject.class, NdQDeployerJavaWizard.class);
    }
}
