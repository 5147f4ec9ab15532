package com.quarilix.template.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named content element with attributes and children, written out like an XML element. Two
 * names are placeholders when an instance is generated: "parameter" (attribute "ref", the path of
 * an instance element) is replaced by that element's text, and "foreach" (attributes "ref" and
 * "separator") writes its children once for every item of the list element at "ref", with the
 * item as the element that paths are relative to (a path that starts with the list's name, too).
 */
public class NdNamedContent extends NdContentElement implements NdContentContainer {

	public static final String PARAMETER = "parameter";
	public static final String FOREACH = "foreach";
	public static final String REF = "ref";
	public static final String SEPARATOR = "separator";

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<NdContentElement> elements = new ArrayList<NdContentElement>();
	private NdContentElement original;

	public NdNamedContent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addAttribute(String attributeName, String value) {
		attributes.put(attributeName, value);
	}

	public void setAttributeValue(String attributeName, String value) {
		attributes.put(attributeName, value);
	}

	public String getAttributeValue(String attributeName) {
		return attributes.get(attributeName);
	}

	public NdContentElement[] getElements() {
		return elements.toArray(new NdContentElement[elements.size()]);
	}

	public int getElementCount() {
		return elements.size();
	}

	public NdContentElement getElementAt(int index) {
		return elements.get(index);
	}

	public void addElement(NdContentElement element) {
		if (element.getParent() instanceof NdNamedContent)
			((NdNamedContent) element.getParent()).removeChild(element);
		element.setParent(this);
		elements.add(element);
	}

	public void addElements(NdContentElement[] newElements) {
		for (int i = 0; i < newElements.length; i++)
			addElement(newElements[i]);
	}

	public void addText(String text) {
		addElement(new NdText(text));
	}

	public void removeChild(NdContentElement element) {
		if (elements.remove(element))
			element.setParent(null);
	}

	/** The index of the first named child of that name, or -1. */
	public int locateChild(String childName) {
		for (int i = 0; i < elements.size(); i++)
			if (elements.get(i) instanceof NdNamedContent && ((NdNamedContent) elements.get(i)).name.equals(childName))
				return i;
		return -1;
	}

	public NdNamedContent getChildByName(String childName) {
		int i = locateChild(childName);
		return i < 0 ? null : (NdNamedContent) elements.get(i);
	}

	public String getText() {
		StringBuilder b = new StringBuilder();
		for (NdContentElement e : elements)
			b.append(e.getText());
		return b.toString();
	}

	void generate(NdInstantiationElement instance, StringBuilder out, NdTextPositionAnnotation positions)
			throws NdTemplateException {
		int start = out.length();
		if (PARAMETER.equals(name) && instance != null)
			out.append(valueText(resolve(instance, getAttributeValue(REF))));
		else if (FOREACH.equals(name) && instance != null) {
			NdInstantiationElement list = resolve(instance, getAttributeValue(REF));
			String separator = getAttributeValue(SEPARATOR);
			NdInstantiationElement[] items = list.getElements();
			for (int i = 0; i < items.length; i++) {
				if (i > 0 && separator != null)
					out.append(separator);
				generateChildren(items[i], out, positions);
			}
		} else if (PARAMETER.equals(name) || FOREACH.equals(name) || instance != null)
			generateChildren(instance, out, positions);
		else
			writeMarkup(out, positions);
		if (positions != null)
			positions.record(this, out, start);
	}

	private void generateChildren(NdInstantiationElement instance, StringBuilder out, NdTextPositionAnnotation positions)
			throws NdTemplateException {
		for (NdContentElement e : elements)
			e.generate(instance, out, positions);
	}

	private void writeMarkup(StringBuilder out, NdTextPositionAnnotation positions) throws NdTemplateException {
		out.append('<').append(name);
		for (Map.Entry<String, String> a : attributes.entrySet())
			out.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
		if (elements.isEmpty()) {
			out.append("/>");
			return;
		}
		out.append('>');
		for (NdContentElement e : elements) {
			if (e instanceof NdText) {
				int start = out.length();
				out.append(escape(e.getText()));
				if (positions != null)
					positions.record(e, out, start);
			} else
				e.generate(null, out, positions);
		}
		out.append("</").append(name).append('>');
	}

	static String escape(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static NdInstantiationElement resolve(NdInstantiationElement instance, String ref) throws NdTemplateException {
		NdInstantiationElement e = instance.lookup(ref == null ? "" : ref);
		// in an item of a list (a foreach), a path that starts with the list's name is the item's
		NdInstantiationElement list = instance.getParent();
		if (e == null && list != null && list.isList() && (ref.equals(list.getName()) || ref.startsWith(list.getName() + ".")))
			e = instance.lookup(ref.substring(list.getName().length()));
		if (e == null)
			throw new NdTemplateInstantiateSectionException("No element '" + ref + "' in " + instance.getDisplayPath(),
					instance, null);
		return e;
	}

	/**
	 * The text an element stands for: a value, the "srl" section of the element's template written
	 * for it, or the values of a list joined by ", ".
	 */
	private static String valueText(NdInstantiationElement e) throws NdTemplateException {
		if (e instanceof NdValuedInstance)
			return ((NdValuedInstance) e).getValue() == null ? "" : ((NdValuedInstance) e).getValue();
		NdContentSection srl = !e.isList() && e.getTemplate() instanceof NdStructuredTemplate
				? ((NdStructuredTemplate) e.getTemplate()).getContentSection("srl") : null;
		if (srl != null)
			return srl.generate(e);
		StringBuilder b = new StringBuilder();
		NdInstantiationElement[] children = e.getElements();
		for (int i = 0; i < children.length; i++) {
			if (i > 0)
				b.append(", ");
			b.append(valueText(children[i]));
		}
		return b.toString();
	}

	/** The same as {@link #copy()}. */
	public Object clone() {
		return copy();
	}

	public NdContentElement getOriginalContentElement() {
		return original;
	}

	public NdContentElement copy() {
		NdNamedContent copy = new NdNamedContent(name);
		copy.original = original == null ? this : original;
		copy.attributes.putAll(attributes);
		for (NdContentElement e : elements)
			copy.addElement(e.copy());
		return copy;
	}
}
