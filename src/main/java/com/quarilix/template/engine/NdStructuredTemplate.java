package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A template made of parameters (the placeholders an instance fills), local templates, and
 * content sections that say how a filled instance is written out as rule source.
 */
public class NdStructuredTemplate extends NdTemplate {

	private String family;
	private List<NdAbstractParameter> parameters = new ArrayList<NdAbstractParameter>();
	private List<NdTemplate> templates = new ArrayList<NdTemplate>();
	private List<NdContentSection> sections = new ArrayList<NdContentSection>();

	public NdStructuredTemplate() {
	}

	public NdStructuredTemplate(String ideName) {
		super(ideName);
	}

	/** The family of templates this one belongs to ("Decision Table Template", ...), or "". */
	public String getFamily() {
		return family == null ? "" : family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public NdAbstractParameter[] getParameters() {
		return parameters.toArray(new NdAbstractParameter[parameters.size()]);
	}

	/** The parameters that an instance fills, in order. */
	public NdAbstractParameter[] getInstantiableParameters() {
		List<NdAbstractParameter> result = new ArrayList<NdAbstractParameter>();
		for (NdAbstractParameter p : parameters)
			if (p.isInstantiable())
				result.add(p);
		return result.toArray(new NdAbstractParameter[result.size()]);
	}

	public NdNonInstantiableParameter[] getNonInstantiableParameters() {
		List<NdNonInstantiableParameter> result = new ArrayList<NdNonInstantiableParameter>();
		for (NdAbstractParameter p : parameters)
			if (p instanceof NdNonInstantiableParameter)
				result.add((NdNonInstantiableParameter) p);
		return result.toArray(new NdNonInstantiableParameter[result.size()]);
	}

	/** The parameter with that IDE name, or null. */
	public NdAbstractParameter lookupParameter(String ideName) {
		for (NdAbstractParameter p : parameters)
			if (p.getIdeName() != null && p.getIdeName().equals(ideName))
				return p;
		return null;
	}

	public void addParameter(NdAbstractParameter parameter) {
		insertParameterAt(parameter, parameters.size());
	}

	public void insertParameterAt(NdAbstractParameter parameter, int index) {
		if (parameter == null)
			return;
		parameter.setContainingTemplate(this);
		parameters.add(Math.max(0, Math.min(index, parameters.size())), parameter);
	}

	public void removeParameter(NdAbstractParameter parameter) {
		if (parameters.remove(parameter))
			parameter.setContainingTemplate(null);
	}

	public NdTemplate[] getTemplates() {
		return templates.toArray(new NdTemplate[templates.size()]);
	}

	public void addTemplate(NdTemplate template) {
		insertTemplateAt(template, templates.size());
	}

	public void insertTemplateAt(NdTemplate template, int index) {
		if (template == null)
			return;
		template.setContainingTemplate(this);
		templates.add(Math.max(0, Math.min(index, templates.size())), template);
	}

	public void removeTemplate(NdTemplate template) {
		if (templates.remove(template))
			template.setContainingTemplate(null);
	}

	/** The local template with that IDE name, or null. */
	public NdTemplate lookupTemplate(String ideName) {
		for (NdTemplate t : templates)
			if (t.getIdeName() != null && t.getIdeName().equals(ideName))
				return t;
		return null;
	}

	/** The template at that internal location below this one (this one for ""), or null. */
	public NdTemplate lookupTemplateByInternalLocation(String location) {
		if (location == null || location.length() == 0)
			return this;
		NdTemplate current = this;
		String[] names = location.split("/");
		for (int i = 0; i < names.length; i++) {
			if (!(current instanceof NdStructuredTemplate))
				return null;
			current = ((NdStructuredTemplate) current).lookupTemplate(names[i]);
			if (current == null)
				return null;
		}
		return current;
	}

	public NdContentSection[] getContentSections() {
		return sections.toArray(new NdContentSection[sections.size()]);
	}

	/** The content section of that name ("srl", "display", ...), or null. */
	public NdContentSection getContentSection(String name) {
		for (NdContentSection s : sections)
			if (s.getName().equals(name))
				return s;
		return null;
	}

	/** Adds a section, replacing one of the same name. */
	public void addContentSection(NdContentSection section) {
		NdContentSection old = getContentSection(section.getName());
		if (old != null)
			sections.remove(old);
		section.setTemplate(this);
		sections.add(section);
	}

	public void removeContentSection(NdContentSection section) {
		sections.remove(section);
	}

	/** A copy with copies of the parameters, local templates and content sections. */
	public Object clone() {
		NdStructuredTemplate copy = (NdStructuredTemplate) super.clone();
		copy.parameters = new ArrayList<NdAbstractParameter>();
		copy.templates = new ArrayList<NdTemplate>();
		copy.sections = new ArrayList<NdContentSection>();
		for (NdAbstractParameter p : parameters)
			copy.addParameter((NdAbstractParameter) p.clone());
		for (NdTemplate t : templates)
			copy.addTemplate((NdTemplate) t.clone());
		for (NdContentSection s : sections)
			copy.addContentSection((NdContentSection) s.copy());
		return copy;
	}

	/**
	 * A display value reduced to one line: runs of white space (line breaks included) become
	 * one blank, and the ends are trimmed.
	 */
	public static String reduceDisplayValue(String value) {
		if (value == null)
			return null;
		return value.trim().replaceAll("\\s+", " ");
	}
}
