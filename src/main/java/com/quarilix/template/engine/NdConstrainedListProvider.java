package com.quarilix.template.engine;

/**
 * A provider whose values are a fixed list: a value is valid when it is one of them. The display
 * values stand at the same index as the instantiation values.
 */
public abstract class NdConstrainedListProvider extends NdTemplateValueProvider {

	/** The allowed instantiation values. */
	public abstract String[] listValues(NdProviderContext context) throws NdTemplateException;

	/** The display values, index for index with {@link #listValues}; by default the same. */
	public Object[] getDisplayValues(NdProviderContext context) throws NdTemplateException {
		return listValues(context);
	}

	/** The display item of one instantiation value, or null if it is not listed. */
	public Object getListItem(NdProviderContext context, String value) throws NdTemplateException {
		String[] values = listValues(context);
		Object[] display = getDisplayValues(context);
		for (int i = 0; i < values.length; i++)
			if (values[i] != null && values[i].equals(value))
				return i < display.length ? display[i] : value;
		return null;
	}

	public boolean isValidInstantiation(NdProviderContext context, String value) throws NdTemplateException {
		String[] values = listValues(context);
		for (int i = 0; i < values.length; i++)
			if (values[i] != null && values[i].equals(value))
				return true;
		return false;
	}

	public Object convertToDisplayValue(NdProviderContext context, String value) throws NdTemplateException {
		Object item = getListItem(context, value);
		return item == null ? value : item;
	}

	public String convertFromDisplayValue(NdProviderContext context, String displayValue) throws NdTemplateException {
		String[] values = listValues(context);
		Object[] display = getDisplayValues(context);
		for (int i = 0; i < display.length && i < values.length; i++)
			if (display[i] != null && display[i].toString().equals(displayValue))
				return values[i];
		return displayValue;
	}
}
