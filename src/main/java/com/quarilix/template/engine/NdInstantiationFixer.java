package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds and applies the corrections an instance needs after its template changed, and tells the
 * registered listeners of each correction applied.
 */
public final class NdInstantiationFixer {

	/** Is told of every correction applied, on the thread that applies it. */
	public interface FixListener {
		void fixApplied(NdInstantiationFix fix);
	}

	private static final List<FixListener> listeners = new ArrayList<FixListener>();

	private NdInstantiationFixer() {
	}

	public static void addFixListener(FixListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public static void removeFixListener(FixListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** Attaches the instance to the current version of its template. */
	public static void relink(NdInstantiation instantiation) throws NdTemplateException {
		instantiation.relink();
	}

	/** The corrections the instance needs, parents before children. */
	public static NdInstantiationFix[] findNeededFixesInInstantiation(NdInstantiation instantiation) {
		List<NdInstantiationFix> fixes = new ArrayList<NdInstantiationFix>();
		collect(instantiation, instantiation, fixes);
		return fixes.toArray(new NdInstantiationFix[fixes.size()]);
	}

	private static void collect(NdInstantiation root, NdInstantiationElement element, List<NdInstantiationFix> fixes) {
		NdTemplate template = element.template();
		if (element instanceof NdInstantiationList) {
			NdInstantiationList list = (NdInstantiationList) element;
			if (list.getElementCount() < list.getMinimum())
				fixes.add(new NdInstantiationFix(root, NdInstantiationFix.ADD_LIST_ITEMS, element, null));
		} else if (template instanceof NdStructuredTemplate) {
			NdStructuredTemplate structured = (NdStructuredTemplate) template;
			NdAbstractParameter[] parameters = structured.instantiableParameters();
			NdInstantiationElement[] children = element.getElements();
			for (int i = 0; i < parameters.length; i++) {
				boolean found = false;
				for (int j = 0; j < children.length && !found; j++)
					found = parameters[i].getIdeName() != null && parameters[i].getIdeName().equals(children[j].getName());
				if (!found)
					fixes.add(new NdInstantiationFix(root, NdInstantiationFix.ADD_ELEMENT, element, parameters[i]));
			}
			for (int j = 0; j < children.length; j++) {
				NdAbstractParameter p = structured.lookupParameter(children[j].getName());
				if (p == null || !p.isInstantiable())
					fixes.add(new NdInstantiationFix(root, NdInstantiationFix.REMOVE_ELEMENT, children[j], null));
			}
		}
		NdInstantiationElement[] children = element.getElements();
		for (int j = 0; j < children.length; j++)
			collect(root, children[j], fixes);
	}

	/**
	 * Applies the corrections in order and tells the listeners of each. One that can't be made (an
	 * element of a holder not typed yet) doesn't keep the later ones from being made: the first
	 * such failure is thrown once all are tried.
	 */
	public static void applyFixes(NdInstantiation instantiation, NdInstantiationFix[] fixes) {
		FixListener[] all;
		synchronized (listeners) {
			all = listeners.toArray(new FixListener[listeners.size()]);
		}
		NdInstantiationRuntimeException failure = null;
		for (int i = 0; i < fixes.length; i++) {
			try {
				fixes[i].apply();
			} catch (NdInstantiationRuntimeException e) {
				failure = failure == null ? e : failure;
				continue;
			}
			for (int j = 0; j < all.length; j++)
				all[j].fixApplied(fixes[i]);
		}
		if (failure != null)
			throw failure;
	}
}
