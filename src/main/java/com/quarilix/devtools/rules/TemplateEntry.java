package com.quarilix.devtools.rules;

import com.quarilix.template.engine.NdDesignTemplateDescriptor;

/**
 * An entry of the new-template menus: a template entry whose resource class is created when the
 * entry is chosen, with the item type and subtype passed to the new resource.
 */
public class TemplateEntry extends DevTemplateEntry {

	public TemplateEntry(NdDesignTemplateDescriptor descriptor, String resourceClass) {
		super(descriptor, resourceClass);
	}

	public TemplateEntry(NdDesignTemplateDescriptor descriptor, String resourceClass, int type) {
		super(descriptor, resourceClass, type);
	}

	public TemplateEntry(NdDesignTemplateDescriptor descriptor, String resourceClass, int type, int subType) {
		super(descriptor, resourceClass, type, subType);
	}

	/** The fully qualified name of the resource class. */
	public String getClassName() {
		return getResourceClass();
	}

	/** The item type: the entry's variant. */
	public int getType() {
		return getVariant();
	}

	/** The item subtype: the entry's flags. */
	public int getSubType() {
		return getFlags();
	}
}
