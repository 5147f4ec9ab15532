package com.quarilix.devtools.qdeployer.ejb.mdb;

import com.quarilix.devtools.qdeployer.NdQDeployerEditedObject;

/**
 * MDB variant of the edited object; it adds nothing to the base class.
 */
public class NdQDeployerMDBEditedObject extends NdQDeployerEditedObject
{
	/**
	 * Constructor
	 * @param elist Editor input elements
	 */
	public NdQDeployerMDBEditedObject(Object[] elist)
	{
		super(elist);
	}
}
