/*
 * An abstract command menu. The constructor passes the virtual key and command id to
 * NdDevCommandMenu, and subclasses supply setScmConfig and update.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevCommandMenu;
import com.quarilix.scm.config.NdScmConfig;

public abstract class NdScmCommandsMenuBase extends NdDevCommandMenu 
{	
	public NdScmCommandsMenuBase (
			String virtualKey, 
			String commandId
	) {

		super(virtualKey, commandId);
	}

	//! Updates this menu with the mentioned configuration
	public abstract void setScmConfig (
		NdScmConfig scmCfg 
	);

	public abstract void update();
}
