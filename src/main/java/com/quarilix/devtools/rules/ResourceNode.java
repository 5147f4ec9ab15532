/*
 * Styled text entry, shown blue and marked dirty, that links a breakpoint owner to a resource and
 * a source position.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdSourcePosition;

class ResourceNode extends StyledText {

	private BreakpointBase owner;
	private NdSourcePosition position;
	private NdDevResource resource;

	ResourceNode(BreakpointBase owner, NdDevResource resource, NdSourcePosition position, String content){
		super(content);
		// It starts dirty, so it is redrawn on the next update.
		setForeground(RuleResourceBase.blueColor);
		setDirty(true);
		this.owner =owner;
		this.resource = resource;
		this.position = position;
	}

	/**
	 * @return Returns the owner.
	 */
	BreakpointBase getOwner() {
		return this.owner;
	}

	/**
	 * @return Returns the resource.
	 */
	NdDevResource getResource() {
		return this.resource;
	}

	/**
	 * @return Returns the position.
	 */
	NdSourcePosition getPosition() {
		return this.position;
	}

}
