package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateResolveException;

import java.util.ArrayList;
import java.util.List;

/**
 * The allowed values are the names of the instances that the current element's instance holds;
 * choosing one replaces the element by a copy of that instance's elements.
 */
public class NdInstanceCloneProvider extends NdConstrainedListProvider {

	public String[] listValues(NdProviderContext context) {
		List<String> names = new ArrayList<String>();
		NdInstantiation[] instances = heldInstances(context);
		for (int i = 0; i < instances.length; i++)
			if (instances[i].getName() != null)
				names.add(instances[i].getName());
		return names.toArray(new String[names.size()]);
	}

	private static NdInstantiation[] heldInstances(NdProviderContext context) {
		NdInstantiationElement current = context.getCurrentElement();
		NdInstantiation root = current == null ? null : current.getInstantiation();
		return root == null ? new NdInstantiation[0] : root.getSubInstantiations();
	}

	/**
	 * A new element for the current element's parameter, holding copies of the elements of the
	 * held instance of that name.
	 */
	public NdInstantiationElement generateInstantiationElementFromValue(NdProviderContext context, String value)
			throws NdTemplateException {
		NdInstantiationElement current = context.getCurrentElement();
		NdInstantiation[] instances = heldInstances(context);
		for (int i = 0; i < instances.length; i++) {
			if (value != null && value.equals(instances[i].getName()))
				return instances[i].copyAsElement(current == null ? null : current.getParameter());
		}
		throw new NdTemplateResolveException("No instance named " + value);
	}
}
