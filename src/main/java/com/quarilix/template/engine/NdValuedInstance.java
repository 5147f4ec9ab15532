package com.quarilix.template.engine;

/**
 * An element that holds one value, kept in its instantiation form (the text written into the
 * generated rule source). The provider of the valued template converts it to and from the form
 * the user sees, and says which values are allowed.
 */
public class NdValuedInstance extends NdInstantiationInstance {

	private String value;

	public NdValuedInstance(NdAbstractParameter parameter, NdValuedTemplate template) {
		super(parameter, template);
	}

	public NdValuedTemplate getValuedTemplate() {
		return (NdValuedTemplate) template();
	}

	public boolean isValued() {
		return true;
	}

	public String getValue() {
		return value;
	}

	/** Sets the value and tells the listeners, when it changes. */
	public void setValue(String value) {
		String old = this.value;
		this.value = value;
		if (old == null ? value != null : !old.equals(value))
			fireValueChanged(new NdValueChangedEvent(this, old, value, false));
	}

	/** The element whose value this one shows: the one it refers to, or itself. */
	public NdInstantiationElement dereference() {
		NdInstantiationElement referenced = getReferencedElement();
		return referenced == null ? this : referenced;
	}

	private NdTemplateValueProvider provider() {
		try {
			return getValuedTemplate() == null ? null : getValuedTemplate().providerFor(this);
		} catch (NdTemplateException e) {
			throw new NdInstantiationRuntimeException(e, this);
		}
	}

	public boolean isValueConstrainedByList() {
		return provider() instanceof NdConstrainedListProvider;
	}

	/** The allowed instantiation values of a list-constrained element; empty for others. */
	public String[] getAllowedInstantiationValues() {
		NdTemplateValueProvider p = provider();
		if (!(p instanceof NdConstrainedListProvider))
			return new String[0];
		try {
			return ((NdConstrainedListProvider) p).listValues(getProviderContext());
		} catch (NdTemplateException e) {
			throw new NdInstantiationRuntimeException(e, this);
		}
	}

	public Object[] getAllowedDisplayValues() {
		NdTemplateValueProvider p = provider();
		if (!(p instanceof NdConstrainedListProvider))
			return new Object[0];
		try {
			return ((NdConstrainedListProvider) p).getDisplayValues(getProviderContext());
		} catch (NdTemplateException e) {
			throw new NdInstantiationRuntimeException(e, this);
		}
	}

	/** The display form of an instantiation value. */
	public Object convertInstantiationValueToDisplayValue(String instantiationValue) {
		NdTemplateValueProvider p = provider();
		if (p == null || instantiationValue == null)
			return instantiationValue;
		try {
			return p.convertToDisplayValue(getProviderContext(), instantiationValue);
		} catch (NdTemplateException e) {
			throw new NdInstantiationRuntimeException(e, this);
		}
	}

	public Object getDisplayValue() {
		return convertInstantiationValueToDisplayValue(value);
	}

	/** The instantiation value of a display value. */
	public String convertDisplayValueToString(Object displayValue) {
		if (displayValue == null)
			return null;
		NdTemplateValueProvider p = provider();
		if (p == null)
			return displayValue.toString();
		try {
			return p.convertFromDisplayValue(getProviderContext(), displayValue.toString());
		} catch (NdTemplateException e) {
			throw new NdInstantiationRuntimeException(e, this);
		}
	}

	/** The display value that a typed text stands for: the allowed one shown as that text, else the text. */
	public Object convertStringToDisplayValue(String text) {
		Object[] allowed = isValueConstrainedByList() ? getAllowedDisplayValues() : new Object[0];
		for (int i = 0; i < allowed.length; i++)
			if (allowed[i] != null && allowed[i].toString().equals(text))
				return allowed[i];
		return text;
	}

	/** The Java object that an instantiation value stands for, as the provider shows it. */
	public Object convertStringToJavaObject(String instantiationValue) {
		return convertInstantiationValueToDisplayValue(instantiationValue);
	}

	public boolean isAllowedDisplayValue(Object displayValue) {
		if (!isValueConstrainedByList())
			return true;
		Object[] allowed = getAllowedDisplayValues();
		for (int i = 0; i < allowed.length; i++)
			if (allowed[i] == null ? displayValue == null : allowed[i].equals(displayValue)
					|| (displayValue != null && allowed[i].toString().equals(displayValue.toString())))
				return true;
		return false;
	}

	public void setFromDisplayValue(Object displayValue) {
		setValue(convertDisplayValueToString(displayValue));
	}

	public void setFromDisplayValue(String displayValue) {
		setValue(convertDisplayValueToString(displayValue));
	}

	/** True when the value is set and the provider accepts it. */
	public boolean validateValue() {
		if (value == null)
			return false;
		NdTemplateValueProvider p = provider();
		if (p == null)
			return true;
		try {
			return p.isValidInstantiation(getProviderContext(), value);
		} catch (NdTemplateException e) {
			throw new NdInstantiationRuntimeException(e, this);
		}
	}

	public boolean isValid() {
		try {
			return validateValue();
		} catch (NdInstantiationRuntimeException e) {
			return false;
		}
	}

	/** Throws when the value is not valid. */
	public void validate() throws NdTemplateException {
		if (!validateValue())
			throw new NdInvalidInstantiationException("Invalid value '" + value + "' for " + getDisplayPath(), this);
	}

	/** Gives the element its default value, when forced or when it has none. */
	public void initializeAllValues(boolean force) {
		if (value != null && !force)
			return;
		String defaultValue = null;
		NdValuedTemplate template = getValuedTemplate();
		NdTemplateValueProvider p = provider();
		try {
			if (p instanceof NdProvidesDefaultValue)
				defaultValue = ((NdProvidesDefaultValue) p).getDefaultValue(getProviderContext());
			if (defaultValue == null && template != null)
				defaultValue = template.getDefaultValue();
			if (defaultValue == null && p != null)
				defaultValue = p.getDefaultValue(getProviderContext());
		} catch (NdTemplateException e) {
			throw new NdInstantiationRuntimeException(e, this);
		}
		if (defaultValue != null || force)
			setValue(defaultValue);
	}

	protected NdInstantiationElement copyNode() {
		NdValuedInstance copy = new NdValuedInstance(parameter(), getValuedTemplate());
		copy.value = value;
		return copy;
	}
}
