package com.quarilix.template.engine;

import com.quarilix.engines.rules.EngineInfoAdapter;
import com.quarilix.util.NdClassLoadingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a value provider works in: the template manager, and stacks of the valued template being
 * asked and of the instance element being filled (null when there is none). Callers push one of
 * each and pop both when done; the context is shared, so pushes and pops must pair up.
 */
public class NdProviderContext {

	private final NdTemplateManager templateManager;
	private final List<NdValuedTemplate> valuedTemplates = new ArrayList<NdValuedTemplate>();
	private final List<NdInstantiationElement> currentElements = new ArrayList<NdInstantiationElement>();
	private final Map<String, String> properties = new HashMap<String, String>();
	private NdClassLoadingContext classLoadingContext;
	private EngineInfoAdapter setOperationEngineInfo;

	public NdProviderContext(NdTemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public NdTemplateManager getTemplateManager() {
		return templateManager;
	}

	/** The class loading context that providers load the project's classes with, or null. */
	public NdClassLoadingContext getClassLoadingContext() {
		return classLoadingContext;
	}

	public void setClassLoadingContext(NdClassLoadingContext classLoadingContext) {
		this.classLoadingContext = classLoadingContext;
	}

	/** A setting that providers read (such as "rma.type"). */
	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	/** The engine that providers of set operations ask about the rule language. */
	public EngineInfoAdapter getSetOperationEngineInfo() {
		return setOperationEngineInfo;
	}

	public void setSetOperationEngineInfo(EngineInfoAdapter engineInfo) {
		this.setOperationEngineInfo = engineInfo;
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
