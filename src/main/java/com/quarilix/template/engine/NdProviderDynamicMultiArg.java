package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A dynamic argument that takes several values from one structured element: each mapping names
 * the argument and the child parameter of the element that supplies it. With no mapping, every
 * valued child gives an argument of its own name.
 */
public class NdProviderDynamicMultiArg extends NdProviderDynamicArg {

	private final List<NdParameterMapping> mappings = new ArrayList<NdParameterMapping>();

	public NdProviderDynamicMultiArg(String name, String reference, boolean relative) {
		super(name, reference, relative);
	}

	public boolean isMultiValue() {
		return true;
	}

	public NdParameterMapping[] getMappings() {
		return mappings.toArray(new NdParameterMapping[mappings.size()]);
	}

	public void insertMappingAt(NdParameterMapping mapping, int index) {
		mappings.add(Math.max(0, Math.min(index, mappings.size())), mapping);
	}

	public void removeMapping(NdParameterMapping mapping) {
		mappings.remove(mapping);
	}

	public NdProviderStaticArg resolve(NdInstantiationElement current) {
		NdInstantiationElement element = resolveElement(current);
		List<NdProviderStaticArg> values = new ArrayList<NdProviderStaticArg>();
		if (element != null) {
			if (mappings.isEmpty()) {
				NdInstantiationElement[] children = element.getElements();
				for (int i = 0; i < children.length; i++)
					if (children[i] instanceof NdValuedInstance)
						values.add(new NdProviderStaticSingleArg(children[i].getName(),
								((NdValuedInstance) children[i]).getValue()));
			} else {
				for (NdParameterMapping m : mappings) {
					NdInstantiationElement child = element.lookup(m.getParameterName());
					String value = child instanceof NdValuedInstance ? ((NdValuedInstance) child).getValue() : null;
					values.add(new NdProviderStaticSingleArg(m.getArgName(), value));
				}
			}
		}
		return new NdProviderStaticMultiArg(getName(), values.toArray(new NdProviderStaticArg[values.size()]));
	}
}
