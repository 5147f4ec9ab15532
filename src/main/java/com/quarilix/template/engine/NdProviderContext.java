package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * What a value provider works in: the template manager, and stacks of the valued template being
 * asked and of the instance element being filled (null when there is none). Callers push one of
 * each and pop both when done; the context is shared, so pushes and pops must pair up.
 */
public class NdProviderContext {

	private final NdTemplateManager templateManager;
	private final List<NdValuedTemplate> valuedTemplates = new ArrayList<NdValuedTemplate>();
	private final List<NdInstantiationElement> currentElements = new ArrayList<NdInstantiationElement>();

	public NdProviderContext(NdTemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public NdTemplateManager getTemplateManager() {
		return templateManager;
	}

	public void pushValuedTemplate(NdValuedTemplate template) {
		valuedTemplates.add(template);
	}

	public NdValuedTemplate popValuedTemplate() {
		return valuedTemplates.isEmpty() ? null : valuedTemplates.remove(valuedTemplates.size() - 1);
	}

	public NdValuedTemplate getValuedTemplate() {
		return valuedTemplates.isEmpty() ? null : valuedTemplates.get(valuedTemplates.size() - 1);
	}

	public void pushCurrentElement(NdInstantiationElement element) {
		currentElements.add(element);
	}

	public NdInstantiationElement popCurrentElement() {
		return currentElements.isEmpty() ? null : currentElements.remove(currentElements.size() - 1);
	}

	public NdInstantiationElement getCurrentElement() {
		return currentElements.isEmpty() ? null : currentElements.get(currentElements.size() - 1);
	}
}
