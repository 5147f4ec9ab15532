/*
 * An abstract manager with one hook, applyInterface, which subclasses implement. addInterface only
 * forwards to that hook, so both names always act the same.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevResource;

public abstract class NdSrlInterfaceManagerBase
	extends DefaultRuleOptions 

{
	public NdSrlInterfaceManagerBase(
		NdAdvisorBuilderContext familyContext
	) {

		super(familyContext);
	}

	public abstract void applyInterface (
		NdDevResource pvr 
	);

	public void addInterface(NdDevResource target) {
		applyInterface(target);
	}
}
