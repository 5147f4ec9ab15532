package com.quarilix.template.engine;

/**
 * Writes an XML Schema for the data of an instance: a structured element becomes an element of
 * a complex type with a sequence of its children, a valued element an element of type string,
 * and a list an element repeated between the list's minimum and maximum.
 */
public class NdDeploymentXmlSchemaGenerator {

	private final NdTemplateManager manager;

	public NdDeploymentXmlSchemaGenerator(NdTemplateManager manager) {
		this.manager = manager;
	}

	public NdTemplateManager getManager() {
		return manager;
	}

	public String generateXmlSchemaForInstance(NdInstantiation instance) throws NdTemplateException {
		if (instance == null)
			throw new NdTemplateException("No instance to describe");
		StringBuilder b = new StringBuilder();
		b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		b.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" elementFormDefault=\"qualified\">\n");
		String name = xmlName(instance.getName() == null ? "instance" : instance.getName());
		writeStructure(b, name, instance.getElements(), "", "  ");
		b.append("</xs:schema>\n");
		return b.toString();
	}

	private void writeElement(StringBuilder b, NdInstantiationElement element, String indent) {
		String name = xmlName(element.getName());
		if (element instanceof NdInstantiationList) {
			NdInstantiationList list = (NdInstantiationList) element;
			String occurs = " minOccurs=\"" + list.getMinimum() + "\" maxOccurs=\""
					+ (list.hasUnlimitedMaximum() ? "unbounded" : String.valueOf(list.getMaximum())) + "\"";
			NdInstantiationElement[] items = list.getElements();
			if (items.length > 0 && !(items[0] instanceof NdValuedInstance))
				writeStructure(b, name, items[0].getElements(), occurs, indent);
			else
				b.append(indent).append("<xs:element name=\"").append(name).append("\" type=\"xs:string\"").append(occurs)
						.append("/>\n");
		} else if (element instanceof NdValuedInstance)
			b.append(indent).append("<xs:element name=\"").append(name).append("\" type=\"xs:string\"/>\n");
		else
			writeStructure(b, name, element.getElements(), "", indent);
	}

	private void writeStructure(StringBuilder b, String name, NdInstantiationElement[] children, String occurs, String indent) {
		b.append(indent).append("<xs:element name=\"").append(name).append('"').append(occurs).append(">\n");
		b.append(indent).append("  <xs:complexType>\n");
		b.append(indent).append("    <xs:sequence>\n");
		for (int i = 0; i < children.length; i++)
			writeElement(b, children[i], indent + "      ");
		b.append(indent).append("    </xs:sequence>\n");
		b.append(indent).append("  </xs:complexType>\n");
		b.append(indent).append("</xs:element>\n");
	}

	/** The name made fit for XML: characters other than letters, digits, '-', '_' and '.' become '_'. */
	static String xmlName(String name) {
		if (name == null || name.length() == 0)
			return "_";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			b.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' ? c : '_');
		}
		if (!Character.isLetter(b.charAt(0)) && b.charAt(0) != '_')
			b.insert(0, '_');
		return b.toString();
	}
}
