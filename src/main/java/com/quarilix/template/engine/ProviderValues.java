package com.quarilix.template.engine;

import com.quarilix.template.engine.provider.NdDesignProvider;

/**
 * Calls on value providers in the context of the valued template and element that the provider
 * context holds on top: each call sets up the provider with the resolved arguments first.
 */
public final class ProviderValues {

	private ProviderValues() {
	}

	/** Sets the provider up with the resolved arguments of the context's valued template and element. */
	public static void initProvider(NdTemplateValueProvider provider, NdProviderContext context) throws NdTemplateException {
		provider.reset(context);
		NdValuedTemplate template = context.getValuedTemplate();
		NdInstantiationElement element = context.getCurrentElement();
		NdProviderStaticArg[] args;
		if (element != null)
			args = element.getResolvedArguments();
		else if (template != null)
			args = NdValuedTemplate.resolveArguments(template.getArguments(), null, null);
		else
			args = new NdProviderStaticArg[0];
		provider.setArgs(context, args);
	}

	/** Sets the provider up with the given arguments, resolved against the context's element. */
	public static void applyArguments(NdTemplateValueProvider provider, NdProviderContext context, NdProviderArg[] args)
			throws NdTemplateException {
		provider.setArgs(context, NdValuedTemplate.resolveArguments(args, null, context.getCurrentElement()));
	}

	public static int getArgumentCount(NdTemplateValueProvider provider, NdProviderContext context) throws NdTemplateException {
		initProvider(provider, context);
		return provider.getArgumentCount(context);
	}

	public static String[] listValues(NdConstrainedListProvider provider, NdProviderContext context) throws NdTemplateException {
		initProvider(provider, context);
		return provider.listValues(context);
	}

	/** The values of a constrained list (the same as listValues). */
	public static String[] getValues(NdConstrainedListProvider provider, NdProviderContext context) throws NdTemplateException {
		return listValues(provider, context);
	}

	/** The display item of one listed value; for a provider that is no list, the value itself. */
	public static Object getListItem(NdTemplateValueProvider provider, NdProviderContext context, String value)
			throws NdTemplateException {
		if (provider instanceof NdConstrainedListProvider) {
			initProvider(provider, context);
			return ((NdConstrainedListProvider) provider).getListItem(context, value);
		}
		return value;
	}

	public static boolean isValidInstantiation(NdTemplateValueProvider provider, NdProviderContext context, String value)
			throws NdTemplateException {
		initProvider(provider, context);
		return provider.isValidInstantiation(context, value);
	}

	public static String convertFromDisplay(NdTemplateValueProvider provider, NdProviderContext context, String displayValue)
			throws NdTemplateException {
		initProvider(provider, context);
		return provider.convertFromDisplayValue(context, displayValue);
	}

	/** The provider set up in the context, ready to be asked for its values. */
	public static NdTemplateValueProvider createProvider(NdTemplateValueProvider provider, NdProviderContext context)
			throws NdTemplateException {
		initProvider(provider, context);
		return provider;
	}

	/** The kind of a provider: a design provider's display name, else its class's simple name. */
	public static String getProviderType(NdTemplateValueProvider provider, NdProviderContext context) throws NdTemplateException {
		if (provider == null)
			return null;
		if (provider instanceof NdDesignProvider) {
			String name = ((NdDesignProvider) provider).getDisplayName(context);
			if (name != null)
				return name;
		}
		return provider.getClass().getSimpleName();
	}

	/**
	 * A provider of rule-language types, set up in the context, so its values can be read like
	 * those of any other provider.
	 */
	public static NdTemplateValueProvider getSrlTypeValues(NdTemplateValueProvider provider, NdProviderContext context)
			throws NdTemplateException {
		initProvider(provider, context);
		return provider;
	}
}
