/*
 * Passes the given object array unchanged to the inherited edited-object constructor and adds no
 * behaviour of its own.
 */
package com.quarilix.devtools.qdeployer.cobol;

import com.quarilix.devtools.qdeployer.NdQDeployerEditedObject;

public class NdQDeployerCobolEditedObject extends NdQDeployerEditedObject {

	public NdQDeployerCobolEditedObject(Object[] objs) {
		super(objs);
	}
}
