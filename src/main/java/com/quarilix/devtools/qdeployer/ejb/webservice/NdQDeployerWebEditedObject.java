package com.quarilix.devtools.qdeployer.ejb.webservice;

import com.quarilix.devtools.qdeployer.NdQDeployerEditedObject;

/**
 * Introduces a customized class for Deplyer. For use by property editor.  Introduces no new
 * public API.
 */
public class NdQDeployerWebEditedObject extends NdQDeployerEditedObject
{
    /**
     * Creates a NdQDeployerWebEditedObject.
     */
    public NdQDeployerWebEditedObject(Object [] objects)
    {
        // Adds no state. The Web BeanInfo maps this class to the Web wizard.
        super(objects);
    }
}
