package com.quarilix.devtools.qdeployer.mts;

import com.quarilix.devtools.qdeployer.NdQDeployerEditedObject;

/**
 * An MTS deployer object that can be edited; the MTS .NET deployers mark it with the ".NET"
 * subtype.
 */
public class NdQDeployerMTSEditedObject extends NdQDeployerEditedObject
{
    public NdQDeployerMTSEditedObject(Object[] objects)
    {
        super(objects);
    }
}
