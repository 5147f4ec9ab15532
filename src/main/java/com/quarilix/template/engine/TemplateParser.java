/*
 * Turns template XML text into a template tree. parse builds a DOM from the string, and
 * readTemplate walks it from the root, recursing into local templates and handing parameters,
 * valued templates, args and sections to their own readers. The manager is the shared state: when
 * it has a project, templates and valued templates are made as objects of that project, and
 * parameter references can only be built through its reference factory. Every failure along the
 * way surfaces as NdInvalidTemplateException.
 */
package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a template from its XML text:
 *
 * <pre>
 * &lt;template name="..." type="Code Template" family="..." display-name="..." comment="..."&gt;
 *   &lt;parameter name="p" template="REF" display-name="..."/&gt;
 *   &lt;parameter name="l" template="REF" list="true" min="0" max="3" selection="false"/&gt;
 *   &lt;parameter name="n" template="REF" instantiable="false"/&gt;
 *   &lt;valued-template name="v" provider="NdStringProvider" default="..."&gt;
 *     &lt;arg name="a" value="..."/&gt; &lt;arg name="m"&gt;&lt;arg name="x" value="..."/&gt;&lt;/arg&gt;
 *   &lt;/valued-template&gt;
 *   &lt;template name="local"&gt; ... &lt;/template&gt;
 *   &lt;section name="srl"&gt;text &lt;parameter ref="p"/&gt; &lt;foreach ref="l" separator=", "&gt;...&lt;/foreach&gt;&lt;/section&gt;
 * &lt;/template&gt;
 * </pre>
 *
 * The family may also be given as a child element: &lt;family&gt;Project Items Template&lt;/family&gt;.
 *
 * A parameter's template names a local template by its name, or else any template by the
 * reference the template manager's reference factory makes of it. The root may also be a
 * valued-template.
 *
 * Bound to the template manager of a repository project, the parser makes that project's
 * templates: each template a code template of the project (registered under a reference of its
 * own), each valued template a provider of the project.
 */
public class TemplateParser {

	/**
	 * May be null; plain templates are then made, but any parameter fails because there is no
	 * reference factory.
	 */
	private final NdTemplateManager manager;

	public TemplateParser(NdTemplateManager manager) {
		this.manager = manager;
	}

	public NdTemplate parse(String xml) throws NdInvalidTemplateException {
		Element root;
		try {
			// Entity expansion, external entities, external DTD loading and XInclude are all
			// turned off, so the parse reads only the given string.
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setXIncludeAware(false);
			root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			// This also covers a parser that rejects one of the features set above; only the
			// message of the cause is kept.
			throw new NdInvalidTemplateException("Template text is not well formed: " + e.getMessage());
		}
		NdTemplate template = readTemplate(root);
		// Only the root gets the manager here; local templates read during the walk are not given
		// it.
		template.setManager(manager);
		return template;
	}

	public NdTemplate parseTemplate(String xml) throws NdInvalidTemplateException {
		return parse(xml);
	}

	private NdTemplate readTemplate(Element e) throws NdInvalidTemplateException {
		// A valued-template root is returned directly, so parse can yield a valued template rather
		// than a structured one.
		if ("valued-template".equals(e.getTagName()))
			return readValuedTemplate(e);
		if (!"template".equals(e.getTagName()))
			throw new NdInvalidTemplateException("Unexpected element <" + e.getTagName() + "> where a template belongs");
		String name = required(e, "name");
		NdStructuredTemplate t;
		try {
			// The project's template constructor may throw NdRomException, which is rewrapped with
			// only its message.
			t = project() == null ? new NdStructuredTemplate() : new NdPromTemplate(21, 0, false, project());
		} catch (NdRomException x) {
			throw new NdInvalidTemplateException(x.getMessage());
		}
		t.setIdeName(name);
		readCommon(t, e);
		// The family attribute is set first, so a family child element read in the loop below
		// overrides it; with several, the last one wins.
		t.setTemplateTypeInfo(optional(e, "type"));
		t.setFamily(optional(e, "family"));
		// Child elements are taken in document order, and text between them is skipped; any
		// element not handled below fails the whole parse.
		for (Element c : children(e)) {
			String tag = c.getTagName();
			if (tag.equals("parameter"))
				t.addParameter(readParameter(c));
			else if (tag.equals("template") || tag.equals("valued-template"))
				t.addTemplate(readTemplate(c));
			else if (tag.equals("section"))
				t.addContentSection(readSection(c));
			else if (tag.equals("family"))
				t.setFamily(c.getTextContent().trim());
			else
				throw new NdInvalidTemplateException("Unexpected element <" + tag + "> in template " + t.getIdeName(), t);
		}
		return t;
	}

	private NdValuedTemplate readValuedTemplate(Element e) throws NdInvalidTemplateException {
		NdValuedTemplate t = project() == null ? new NdValuedTemplate() : new NdPromProvider(144, project());
		t.setIdeName(required(e, "name"));
		t.setProviderName(required(e, "provider"));
		readCommon(t, e);
		// A missing default gives null, while default="" gives an empty string.
		t.setDefaultValue(e.hasAttribute("default") ? e.getAttribute("default") : null);
		for (Element c : children(e)) {
			if (!c.getTagName().equals("arg"))
				throw new NdInvalidTemplateException("Unexpected element <" + c.getTagName() + "> in valued template "
						+ t.getIdeName(), t);
			t.addArgument(readArg(c));
		}
		return t;
	}

	private void readCommon(NdTemplate t, Element e) {
		t.setDisplayName(optional(e, "display-name"));
		t.setComment(optional(e, "comment"));
		// Hidden only for the exact text "true"; an absent attribute reads as "" and so gives
		// false.
		t.setHidden("true".equals(e.getAttribute("hidden")));
	}

	private NdProviderStaticArg readArg(Element e) throws NdInvalidTemplateException {
		String name = required(e, "name");
		// With no child elements the arg is single and takes its value attribute ("" if absent).
		// With any child elements it is a multi arg, each child read as an arg whatever its tag,
		// and its own value attribute is ignored. For example, arg m holding arg x with value "1"
		// gives a multi arg m with one single arg x="1".
		java.util.List<Element> nested = children(e);
		if (nested.isEmpty())
			return new NdProviderStaticSingleArg(name, e.getAttribute("value"));
		NdProviderStaticArg[] values = new NdProviderStaticArg[nested.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = readArg(nested.get(i));
		return new NdProviderStaticMultiArg(name, values);
	}

	private NdAbstractParameter readParameter(Element e) throws NdInvalidTemplateException {
		String name = required(e, "name");
		NdRepositoryItemReference ref = reference(required(e, "template"));
		NdAbstractParameter p;
		// list="true" is checked first, so it wins even when instantiable="false" is also given.
		if ("true".equals(e.getAttribute("list"))) {
			NdTemplateParameterList list = new NdTemplateParameterList(name, ref);
			// min defaults to 0; max is set only when the attribute is present, otherwise the list
			// keeps whatever maximum it already has.
			list.setMinimum(intAttribute(e, "min", 0));
			if (e.hasAttribute("max"))
				list.setMaximum(intAttribute(e, "max", 1));
			list.setSelection("true".equals(e.getAttribute("selection")));
			p = list;
		} else if ("false".equals(e.getAttribute("instantiable")))
			p = new NdNonInstantiableParameter(name, ref);
		else
			p = new NdTemplateParameter(name, ref);
		p.setDisplayName(optional(e, "display-name"));
		p.setComment(optional(e, "comment"));
		return p;
	}

	private NdContentSection readSection(Element e) throws NdInvalidTemplateException {
		NdContentSection section = new NdContentSection(required(e, "name"));
		// Every child node is offered to readContent; comments and processing instructions come
		// back null and are dropped.
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			NdContentElement c = readContent(nodes.item(i));
			if (c != null)
				section.addElement(c);
		}
		return section;
	}

	private NdContentElement readContent(Node n) {
		// Text is kept exactly, whitespace included, so indentation inside a section becomes part
		// of its content.
		if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
			return new NdText(n.getNodeValue());
		if (n.getNodeType() != Node.ELEMENT_NODE)
			return null;
		Element e = (Element) n;
		// Any element is accepted whatever its tag, keeping its tag, all its attributes and its
		// nested content. For example, a parameter element with ref="p" becomes named content
		// "parameter" with the attribute ref=p.
		NdNamedContent content = new NdNamedContent(e.getTagName());
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node a = e.getAttributes().item(i);
			content.addAttribute(a.getNodeName(), a.getNodeValue());
		}
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			NdContentElement c = readContent(nodes.item(i));
			if (c != null)
				content.addElement(c);
		}
		return content;
	}

	private NdPromProject project() {
		return manager == null ? null : manager.getProject();
	}

	private NdRepositoryItemReference reference(String name) throws NdInvalidTemplateException {
		// Without a manager or a factory, no reference can be made, so the parameter is rejected.
		NdReferenceFactory factory = manager == null ? null : manager.getReferenceFactory();
		if (factory == null)
			throw new NdInvalidTemplateException("No reference factory to read template reference " + name);
		return factory.createRepositoryItemReference(name);
	}

	private static java.util.List<Element> children(Element e) {
		java.util.List<Element> result = new java.util.ArrayList<Element>();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				result.add((Element) nodes.item(i));
		return result;
	}

	private static String required(Element e, String name) throws NdInvalidTemplateException {
		// An empty value counts as missing: name="" fails just like an absent name.
		if (!e.hasAttribute(name) || e.getAttribute(name).length() == 0)
			throw new NdInvalidTemplateException("<" + e.getTagName() + "> lacks the attribute " + name);
		return e.getAttribute(name);
	}

	private static String optional(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static int intAttribute(Element e, String name, int dflt) throws NdInvalidTemplateException {
		if (!e.hasAttribute(name))
			return dflt;
		try {
			// The value is trimmed first, so " 3 " gives 3, while "" or "3.0" fail.
			return Integer.parseInt(e.getAttribute(name).trim());
		} catch (NumberFormatException x) {
			throw new NdInvalidTemplateException("Attribute " + name + " of <" + e.getTagName() + "> is no number");
		}
	}
}
