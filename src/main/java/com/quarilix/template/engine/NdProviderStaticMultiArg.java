/*
 * Keeps an ordered list of named static arguments. Each argument gets this one as its parent when
 * inserted and loses it when removed. copy is deep: it rebuilds the list from a copy of every
 * value.
 */
package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.List;

/** A static argument that holds a list of named static arguments. */
public class NdProviderStaticMultiArg extends NdProviderStaticArg {

	private final List<NdProviderStaticArg> values = new ArrayList<NdProviderStaticArg>();

	public NdProviderStaticMultiArg(String name, NdProviderStaticArg[] values) {
		super(name);
		if (values != null)
			for (int i = 0; i < values.length; i++)
				insertArgumentAt(values[i], this.values.size());
	}

	public boolean isMultiValue() {
		return true;
	}

	/** The single-value arguments among the values. */
	public NdProviderStaticSingleArg[] getMultiValue() {
		List<NdProviderStaticSingleArg> singles = new ArrayList<NdProviderStaticSingleArg>();
		for (NdProviderStaticArg v : values)
			if (v instanceof NdProviderStaticSingleArg)
				singles.add((NdProviderStaticSingleArg) v);
		return singles.toArray(new NdProviderStaticSingleArg[singles.size()]);
	}

	/** All values, of any kind. */
	public NdProviderStaticArg[] getAllValues() {
		return values.toArray(new NdProviderStaticArg[values.size()]);
	}

	public void insertArgumentAt(NdProviderStaticArg arg, int index) {
		if (arg == null)
			return;
		arg.setParentArg(this);
		// The index is clamped to 0..size, so -3 inserts first and 99 on a two-item list appends.
		// A null argument returns before any parent is set.
		values.add(Math.max(0, Math.min(index, values.size())), arg);
	}

	public void removeArgument(NdProviderStaticArg arg) {
		// The parent is cleared only if the argument was in the list, so a non-member keeps its
		// parent.
		if (values.remove(arg))
			arg.setParentArg(null);
	}

	public NdProviderStaticArg copy() {
		NdProviderStaticArg[] copies = new NdProviderStaticArg[values.size()];
		for (int i = 0; i < copies.length; i++)
			copies[i] = values.get(i).copy();
		return new NdProviderStaticMultiArg(getName(), copies);
	}
}
