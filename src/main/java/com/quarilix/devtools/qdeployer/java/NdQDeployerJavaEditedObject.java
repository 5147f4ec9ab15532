package com.quarilix.devtools.qdeployer.java;

import com.quarilix.devtools.qdeployer.NdQDeployerEditedObject;

/**
 * Introduces a customized class for Deplyer. For use by property editor.  Introduces no new
 * public API.
 */
public class NdQDeployerJavaEditedObject extends NdQDeployerEditedObject
{
    /**
     * Creates an NdQDeployerJavaEditedObject.
	 * @param objects 
     */
    public NdQDeployerJavaEditedObject(Object [] objects)
    {
        // Adds no state. The Java BeanInfo maps this class to the Java wizard.
        super(objects);
    }
}
