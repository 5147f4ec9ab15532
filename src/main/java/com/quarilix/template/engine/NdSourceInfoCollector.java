/*
 * Walks an instance tree depth-first, each element before its children, and gathers the non-null
 * source infos of structured instances in that order; a null instance yields an empty array.
 */
package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.List;

/** Gathers the source infos of the global structured instances below an instance. */
public final class NdSourceInfoCollector {

	private NdSourceInfoCollector() {
	}

	public static NdSourceInfo[] collect(NdInstantiation instantiation) throws NdInstantiationException {
		List<NdSourceInfo> result = new ArrayList<NdSourceInfo>();
		if (instantiation != null)
			collect(instantiation, result);
		return result.toArray(new NdSourceInfo[result.size()]);
	}

	private static void collect(NdInstantiationElement element, List<NdSourceInfo> result) {
		// Uses the package-private accessor, which reads the field without the NdTemplateException
		// that the public getter declares.
		if (element instanceof NdStructuredInstance && ((NdStructuredInstance) element).sourceInfo() != null)
			result.add(((NdStructuredInstance) element).sourceInfo());
		NdInstantiationElement[] children = element.getElements();
		for (int i = 0; i < children.length; i++)
			collect(children[i], result);
	}
}
