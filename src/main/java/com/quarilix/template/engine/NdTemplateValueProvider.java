package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers and checks the values of a valued template. It is created by class name with no
 * arguments, then given the resolved arguments of the template (and of the parameter's
 * overrides) through {@link #setArgs}. Values are kept in their instantiation form (the text that
 * goes into the generated rule source); the display form is what the user sees and types.
 */
public abstract class NdTemplateValueProvider {

	private NdProviderStaticArg[] args = new NdProviderStaticArg[0];

	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args) throws NdTemplateException {
		this.args = args == null ? new NdProviderStaticArg[0] : args.clone();
	}

	/** The value of the single argument of that name, or null. */
	public String getArgValue(String name) {
		for (int i = 0; i < args.length; i++)
			if (args[i].getName() != null && args[i].getName().equals(name))
				return args[i].getValue();
		return null;
	}

	/** The values of the argument of that name: its list, its multi-values, or its single value. */
	public String[] getArgValues(String name) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].getName() == null || !args[i].getName().equals(name))
				continue;
			if (args[i] instanceof NdProviderStaticListArg)
				values.addAll(java.util.Arrays.asList(((NdProviderStaticListArg) args[i]).getListValue()));
			else if (args[i].isMultiValue()) {
				NdProviderStaticSingleArg[] multi = args[i].getMultiValue();
				for (int j = 0; j < multi.length; j++)
					values.add(multi[j].getValue());
			} else
				values.add(args[i].getValue());
		}
		return values.toArray(new String[values.size()]);
	}

	/** Forgets the arguments, so the provider can be set up again. */
	public void reset(NdProviderContext context) {
		args = new NdProviderStaticArg[0];
	}

	public int getArgumentCount(NdProviderContext context) {
		return args.length;
	}

	/** The default instantiation value, or null. */
	public String getDefaultValue(NdProviderContext context) throws NdTemplateException {
		return null;
	}

	public boolean isValidInstantiation(NdProviderContext context, String value) throws NdTemplateException {
		return true;
	}

	/** The same as {@link #isValidInstantiation}. */
	public boolean validateInstantiationValue(NdProviderContext context, String value) throws NdTemplateException {
		return isValidInstantiation(context, value);
	}

	public Object convertToDisplayValue(NdProviderContext context, String value) throws NdTemplateException {
		return value;
	}

	public String convertFromDisplayValue(NdProviderContext context, String displayValue) throws NdTemplateException {
		return displayValue;
	}
}
