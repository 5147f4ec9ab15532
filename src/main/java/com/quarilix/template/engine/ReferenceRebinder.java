package com.quarilix.template.engine;

import com.quarilix.util.NdDevRepositoryLocator;

/**
 * Binds templates and instances that were copied, imported or loaded to a template manager:
 * each template and each of its local templates (such as a provider made inside it) gets the
 * manager and is made known under its own reference, and each instance gets the manager and is
 * linked to the current version of its template. A strict rebinder fails on an instance whose
 * template cannot be found.
 */
public class ReferenceRebinder {

	private final NdTemplateManager manager;
	private final boolean strict;

	public ReferenceRebinder(NdTemplateManager manager, boolean strict) throws NdTemplateException {
		if (manager == null)
			throw new NdTemplateException("No template manager to bind to");
		this.manager = manager;
		this.strict = strict;
	}

	public void rebind(NdTemplate[] templates, NdInstantiation[] instantiations) throws NdTemplateException {
		if (templates != null)
			for (int i = 0; i < templates.length; i++)
				bind(templates[i]);
		if (instantiations != null)
			for (int i = 0; i < instantiations.length; i++)
				bind(instantiations[i]);
	}

	/** Binds a template that was inserted as a copy; it takes the given repository GUID. */
	public void rebind(NdTemplate template, NdDevRepositoryLocator guid) throws NdTemplateException {
		if (guid != null)
			template.setRepositoryItemGUID(guid);
		bind(template);
	}

	private void bind(NdTemplate template) throws NdTemplateException {
		template.setManager(manager);
		if (template.getReference() != null)
			manager.registerTemplate(template);
		if (template instanceof NdStructuredTemplate) {
			NdTemplate[] local = ((NdStructuredTemplate) template).getTemplates();
			for (int i = 0; i < local.length; i++)
				bind(local[i]);
		}
		NdInstantiation[] subs = template.getSubInstantiations();
		for (int i = 0; i < subs.length; i++)
			bind(subs[i]);
	}

	private void bind(NdInstantiation instantiation) throws NdTemplateException {
		instantiation.setManager(manager);
		NdTemplate template = instantiation.getTemplate();
		if (strict && template != null && template.getReference() != null
				&& manager.lookupTemplate(template.getReference()) == null)
			throw new NdTemplateLinkException("Template of " + instantiation.getName() + " not found: "
					+ template.getReference());
		instantiation.relink();
		NdTemplate[] subTemplates = instantiation.getSubTemplates();
		for (int i = 0; i < subTemplates.length; i++)
			bind(subTemplates[i]);
		NdInstantiation[] subs = instantiation.getSubInstantiations();
		for (int i = 0; i < subs.length; i++)
			bind(subs[i]);
	}
}
