/*
 * Tree node listing a COM class's visible members as sorted property child nodes. It uses compact
 * columns when any visible member is an event.
 */
package com.quarilix.devtools.com;

import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.ComMember;

class PropertiesNode extends AdvisorTreeNode {
	/**
	 * Returns true as soon as one member is not hidden, and false when there are no members or all
	 * are hidden.
	 */
	@Override
	boolean hasNameConflict() {
		ComMember members[] = getDescriptor().getMembers();
		for (int i = 0; i < members.length; i++)
			if (!members[i].isHidden())
				return true;
		return false;
	}

	@Override
	void loadChildren() {
		ComMember members[] = getDescriptor().getMembers();
		boolean hasEvents = false;
		for (int i = 0; i < members.length; i++)
			if (!members[i].isHidden()) {
				addChild(new ComPropertyNode(members[i]));
				if (members[i].isEvent())
					hasEvents = true;
			}
		sortAllChildren();
		setCompactColumns(hasEvents);
	}

	public PropertiesNode(ComClass comClass) {
		super(comClass);
	}

	@Override
	public synchronized void setDescriptor(ComClass comClass) {
		super.setDescriptor(comClass);
	}

	@Override
	public String getSortKey() {
		return NdStrings.get("Properties");
	}
}
