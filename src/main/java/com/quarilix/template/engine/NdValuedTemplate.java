package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdRepositoryItemReference;

import java.util.ArrayList;
import java.util.List;

/**
 * A template that fills one value: its provider (a class named by the template) offers and checks
 * the allowed values, set up with the template's arguments and those that the parameter
 * overrides.
 */
public class NdValuedTemplate extends NdTemplate {

	/** Value type of a value that is one of a list (a constrained list provider). */
	public static final int LIST_VALUE = 1;
	/** Value type of free text. */
	public static final int TEXT_VALUE = 0;

	private String providerName;
	private transient NdTemplateValueProvider provider;
	private String defaultValue;
	private List<NdProviderStaticArg> arguments = new ArrayList<NdProviderStaticArg>();

	public NdValuedTemplate() {
	}

	public NdValuedTemplate(String ideName, String providerName) {
		super(ideName);
		this.providerName = providerName;
	}

	public boolean isValued() {
		return true;
	}

	/** A copy with copies of the arguments. */
	public Object clone() {
		NdValuedTemplate copy = (NdValuedTemplate) super.clone();
		copy.arguments = new ArrayList<NdProviderStaticArg>();
		copy.provider = null;
		for (NdProviderStaticArg a : arguments)
			copy.addArgument(a.copy());
		return copy;
	}

	/** The class name of the provider. */
	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
		this.provider = null;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * A new provider instance, not yet given arguments. The name is tried as given, then in the
	 * repository provider package and in this engine's provider package.
	 */
	public NdTemplateValueProvider getUninitializedProvider() throws NdTemplateException {
		if (providerName == null || providerName.length() == 0)
			return null;
		String[] names = { providerName, "com.quarilix.template.repository.provider." + providerName,
				"com.quarilix.template.engine.provider." + providerName };
		for (int i = 0; i < names.length; i++) {
			Class<?> cls;
			try {
				cls = Class.forName(names[i]);
			} catch (ClassNotFoundException e) {
				continue;
			}
			try {
				return (NdTemplateValueProvider) cls.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new NdTemplateException(e, "Unable to instantiate provider " + providerName);
			}
		}
		throw new NdTemplateException("Provider class not found: " + providerName);
	}

	/** The provider of this template, set up with the template's own arguments. */
	public NdTemplateValueProvider getProvider() throws NdTemplateException {
		if (provider == null) {
			NdTemplateValueProvider p = getUninitializedProvider();
			if (p != null) {
				NdTemplateManager manager = getManager();
				NdProviderContext context = manager == null ? new NdProviderContext(null) : manager.getProviderContext();
				p.setArgs(context, resolveArguments(getArguments(), null, null));
			}
			provider = p;
		}
		return provider;
	}

	public void setProvider(NdTemplateValueProvider provider) {
		this.provider = provider;
	}

	/** LIST_VALUE when the provider offers a fixed list of values, else TEXT_VALUE. */
	public int getValueType() throws NdTemplateException {
		return getProvider() instanceof NdConstrainedListProvider ? LIST_VALUE : TEXT_VALUE;
	}

	public NdProviderStaticArg[] getArguments() {
		return arguments.toArray(new NdProviderStaticArg[arguments.size()]);
	}

	public void insertArgumentAt(NdProviderStaticArg arg, int index) {
		if (arg == null)
			return;
		arg.setTemplate(this);
		arguments.add(Math.max(0, Math.min(index, arguments.size())), arg);
		provider = null;
	}

	public void addArgument(NdProviderStaticArg arg) {
		insertArgumentAt(arg, arguments.size());
	}

	public void removeArgument(NdProviderStaticArg arg) {
		if (arguments.remove(arg)) {
			arg.setTemplate(null);
			provider = null;
		}
	}

	/** The reference of a valued template: its own, or that of the template containing it. */
	public NdRepositoryItemReference getReferenceFromTemplate(NdValuedTemplate template) {
		if (template == null)
			return null;
		if (template.getReference() != null || template.getContainingTemplate() == null)
			return template.getReference();
		return template.getContainingTemplate().getReference();
	}

	/** The value as shown to the user, for the given element (or none). */
	public Object convertToDisplayValue(NdInstantiationElement element, String value) throws NdTemplateException {
		NdTemplateValueProvider p = providerFor(element);
		NdProviderContext context = contextFor(element);
		return p == null ? value : p.convertToDisplayValue(context, value);
	}

	/** The instantiation value of what the user typed or chose. */
	public String convertFromDisplayValue(NdInstantiationElement element, String displayValue) throws NdTemplateException {
		NdTemplateValueProvider p = providerFor(element);
		NdProviderContext context = contextFor(element);
		return p == null ? displayValue : p.convertFromDisplayValue(context, displayValue);
	}

	NdProviderContext contextFor(NdInstantiationElement element) {
		NdTemplateManager manager = element != null && element.getManager() != null ? element.getManager() : getManager();
		return manager == null ? new NdProviderContext(null) : manager.getProviderContext();
	}

	/** A provider set up with the arguments resolved for the element (or the template's own). */
	NdTemplateValueProvider providerFor(NdInstantiationElement element) throws NdTemplateException {
		if (element == null)
			return getProvider();
		NdTemplateValueProvider p = getUninitializedProvider();
		if (p != null)
			p.setArgs(contextFor(element), element.getResolvedArguments());
		return p;
	}

	/**
	 * The static arguments that stand for the given ones: the template's arguments, replaced by
	 * the overrides of the same name, with dynamic arguments resolved against the element.
	 */
	public static NdProviderStaticArg[] resolveArguments(NdProviderArg[] args, NdProviderArg[] overrides,
			NdInstantiationElement element) {
		List<NdProviderStaticArg> result = new ArrayList<NdProviderStaticArg>();
		List<String> overridden = new ArrayList<String>();
		if (overrides != null)
			for (int i = 0; i < overrides.length; i++)
				overridden.add(overrides[i].getName());
		if (args != null)
			for (int i = 0; i < args.length; i++)
				if (!overridden.contains(args[i].getName()))
					result.add(resolve(args[i], element));
		if (overrides != null)
			for (int i = 0; i < overrides.length; i++)
				result.add(resolve(overrides[i], element));
		return result.toArray(new NdProviderStaticArg[result.size()]);
	}

	private static NdProviderStaticArg resolve(NdProviderArg arg, NdInstantiationElement element) {
		if (arg instanceof NdProviderDynamicArg)
			return ((NdProviderDynamicArg) arg).resolve(element);
		return (NdProviderStaticArg) arg;
	}
}
