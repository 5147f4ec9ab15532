/*
 * Turns a list reference into a static list argument that holds the values found at the referenced
 * element.
 */
package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.List;

/** A dynamic argument that takes the values of the valued items of a list element. */
public class NdProviderDynamicListArg extends NdProviderDynamicArg {

	public NdProviderDynamicListArg(String name, String reference, boolean relative) {
		super(name, reference, relative);
	}

	public boolean isListValue() {
		return true;
	}

	public NdProviderStaticArg resolve(NdInstantiationElement current) {
		NdInstantiationElement element = resolveElement(current);
		List<String> values = new ArrayList<String>();
		// A valued element gives its single value; otherwise only direct valued children count, so
		// items [a="x", structured, b="y"] give ["x", "y"]; an unresolved reference gives an empty
		// list.
		if (element instanceof NdValuedInstance)
			values.add(((NdValuedInstance) element).getValue());
		else if (element != null) {
			NdInstantiationElement[] items = element.getElements();
			for (int i = 0; i < items.length; i++)
				if (items[i] instanceof NdValuedInstance)
					values.add(((NdValuedInstance) items[i]).getValue());
		}
		return new NdProviderStaticListArg(getName(), values.toArray(new String[values.size()]));
	}
}
