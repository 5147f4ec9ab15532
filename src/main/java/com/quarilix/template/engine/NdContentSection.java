package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A named part of a structured template's content ("srl" for the rule source, "display", ...).
 * Resolved for an instance, {@link #generate()} writes the section with the instance's values in
 * place of the placeholders, and records where each content element's text lies.
 */
public class NdContentSection extends NdContentElement implements NdContentContainer {

	private final String name;
	private NdStructuredTemplate template;
	private NdInstantiationElement instance;
	private final List<NdContentElement> elements = new ArrayList<NdContentElement>();
	private transient NdTextPositionAnnotation positions;
	private NdContentElement original;

	public NdContentSection(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public NdStructuredTemplate getTemplate() {
		return template;
	}

	void setTemplate(NdStructuredTemplate template) {
		this.template = template;
	}

	/** The instance element the section is resolved for, or null. */
	public NdInstantiationElement getInstance() {
		return instance;
	}

	public NdContentElement[] getElements() {
		return elements.toArray(new NdContentElement[elements.size()]);
	}

	public void addElement(NdContentElement element) {
		element.setParent(this);
		elements.add(element);
	}

	/** Adds a named content element (the same as addElement). */
	public void addNamedContent(NdNamedContent content) {
		addElement(content);
	}

	public void addElements(NdContentElement[] newElements) {
		for (int i = 0; i < newElements.length; i++)
			addElement(newElements[i]);
	}

	public void removeElement(NdContentElement element) {
		removeChild(element);
	}

	public void removeChild(NdContentElement element) {
		if (elements.remove(element))
			element.setParent(null);
	}

	/** The first named element of that name, or null. */
	public NdNamedContent getChildByName(String childName) {
		for (NdContentElement e : elements)
			if (e instanceof NdNamedContent && ((NdNamedContent) e).getName().equals(childName))
				return (NdNamedContent) e;
		return null;
	}

	public NdContentElement getOriginalContentElement() {
		return original;
	}

	public String getText() {
		StringBuilder b = new StringBuilder();
		for (NdContentElement e : elements)
			b.append(e.getText());
		return b.toString();
	}

	/** This section's content bound to an instance element: what {@link #generate()} writes for it. */
	public NdContentSection resolveFor(NdInstantiationElement instanceElement) {
		NdContentSection resolved = new NdContentSection(name);
		resolved.template = template;
		resolved.instance = instanceElement;
		resolved.elements.addAll(elements);
		return resolved;
	}

	/** The generated text: for the instance the section is resolved for, else the content as markup. */
	public String generate() throws NdTemplateException {
		StringBuilder out = new StringBuilder();
		positions = new NdTextPositionAnnotation();
		generate(instance, out, positions);
		return out.toString();
	}

	/** Where each content element's text lies in the text of the last {@link #generate()}. */
	public NdTextPositionAnnotation getPositions() {
		return positions;
	}

	void generate(NdInstantiationElement instanceElement, StringBuilder out, NdTextPositionAnnotation positions)
			throws NdTemplateException {
		int start = out.length();
		for (NdContentElement e : elements)
			e.generate(instanceElement, out, positions);
		if (positions != null)
			positions.record(this, out, start);
	}

	public NdContentElement copy() {
		NdContentSection copy = new NdContentSection(name);
		copy.original = original == null ? this : original;
		copy.template = template;
		copy.instance = instance;
		for (NdContentElement e : elements)
			copy.addElement(e.copy());
		return copy;
	}
}
