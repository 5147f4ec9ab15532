package com.quarilix.devtools.qdeployer.ejb;

import com.quarilix.devtools.qdeployer.NdQDeployerEditedObject;

/**
 * An EJB deployer object that can be edited. <br />
 */
public class NdQDeployerEJBEditedObject extends NdQDeployerEditedObject {
    /**
     * Passes the object path to the base edited object and adds no EJB-specific state.
     */
    public NdQDeployerEJBEditedObject(Object[] objPath) {
        super(objPath);
    }

} // Class NdQDeployerEJBEditedObject
