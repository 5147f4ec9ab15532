package com.quarilix.devtools.qdeployer.mts;

import static org.junit.Assert.assertEquals;

import com.quarilix.devtools.qdeployer.NdQDeployerEditedObject;

import java.beans.Introspector;

import org.junit.Test;

public class NdQDeployerMTSEditedObjectTest
{
    /** The MTS commands and the launcher's -m/-mNET make the edited object by name; the builder opens the wizard its bean info names. */
    @Test
    public void theMtsEditedObjectOpensTheMtsWizard() throws Exception
    {
        NdQDeployerEditedObject object = NdQDeployerEditedObject.createInstance(
            "com.quarilix.devtools.qdeployer.mts.NdQDeployerMTSEditedObject", new Object[0]);

        assertEquals("com.quarilix.devtools.qdeployer.NdQDeployerMTSWizard",
            Introspector.getBeanInfo(object.getClass()).getBeanDescriptor().getCustomizerClass().getName());
    }
}
