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

	/** The template parameters (not lists) that an instance fills, in order. */
	public NdTemplateParameter[] getInstantiableParameters() {
		List<NdTemplateParameter> result = new ArrayList<NdTemplateParameter>();
		for (NdAbstractParameter p : parameters)
			if (p.isInstantiable() && p instanceof NdTemplateParameter)
				result.add((NdTemplateParameter) p);
		return result.toArray(new NdTemplateParameter[result.size()]);
	}

	/** All parameters that an instance fills (lists included), in order. */
	NdAbstractParameter[] instantiableParameters() {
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

	NdTemplate lookupTemplateByInternalPath(String[] names) {
		if (names == null)
			return this;
		NdTemplate current = this;
		for (int i = 0; i < names.length; i++) {
			if (!(current instanceof NdStructuredTemplate))
				return null;
			current = ((NdStructuredTemplate) current).lookupTemplate(names[i]);
			if (current == null)
				return null;
		}
		return current;
	}

	/**
	 * The parameters that a dotted parameter path passes through: the first names a parameter of
	 * this template (relative) or of the outermost template containing it, each further one a
	 * parameter of the structured template that fills the one before.
	 */
	public NdAbstractParameter[] getParameterReferenceComponents(String reference, boolean relative) throws NdTemplateException {
		NdStructuredTemplate current = this;
		if (!relative)
			while (current.getContainingTemplate() != null)
				current = current.getContainingTemplate();
		if (reference == null || reference.length() == 0)
			return new NdAbstractParameter[0];
		String[] names = reference.split("\\.");
		NdAbstractParameter[] result = new NdAbstractParameter[names.length];
		for (int i = 0; i < names.length; i++) {
			if (current == null)
				throw new NdTemplateResolveException("'" + names[i - 1] + "' in " + reference + " has no parameters");
			NdAbstractParameter p = current.lookupParameter(names[i]);
			if (p == null)
				throw new NdTemplateResolveException("No parameter '" + names[i] + "' in " + reference);
			result[i] = p;
			if (i + 1 < names.length) {
				NdTemplate next = p.getTemplate();
				current = next instanceof NdStructuredTemplate ? (NdStructuredTemplate) next : null;
			}
		}
		return result;
	}

	/** The display names of the parameters a parameter path passes through. */
	public String[] getParameterReferenceComponentNames(String reference, boolean relative) throws NdTemplateException {
		NdAbstractParameter[] parameters = getParameterReferenceComponents(reference, relative);
		String[] names = new String[parameters.length];
		for (int i = 0; i < names.length; i++)
			names[i] = parameters[i].getDisplayName();
		return names;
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
