package com.quarilix.devtools.qdeployer.mts;

import com.quarilix.devtools.qdeployer.NdQDeployerMTSWizard;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info that names NdQDeployerMTSWizard as the customizer class of the MTS edited object.
 */
public class NdQDeployerMTSEditedObjectBeanInfo extends SimpleBeanInfo
{
    @Override
    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor(NdQDeployerMTSEditedObject.class, NdQDeployerMTSWizard.class);
    }
}
