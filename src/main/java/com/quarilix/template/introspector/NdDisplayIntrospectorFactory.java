package com.quarilix.template.introspector;

import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.repository.NdRomException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads how an instance is displayed from the "display" section of its template. The section's
 * text is shown as it stands; a "parameter" element (attributes "ref", the element's path, and
 * "section", the instance section it is shown from) shows an element; an element named "applet"
 * or ending in "-applet" is filled by an applet.
 */
public class NdDisplayIntrospectorFactory {

	public static final String DISPLAY_SECTION = "display";

	/** The display of one instance element. */
	public static class DisplayIntrospector {

		private final NdInstantiationElement element;

		DisplayIntrospector(NdInstantiationElement element) {
			this.element = element;
		}

		/**
		 * The texts (String) and nodes (NdAbstractInstanceNode) of the display, in order. The
		 * template is read from the repository that holds it.
		 */
		public Object[] getDisplayElements() throws NdTemplateException, NdRomException {
			if (!(element.getTemplate() instanceof NdStructuredTemplate))
				throw new NdTemplateException("Only structured instances have a display: " + element.getDisplayPath());
			NdContentSection section = ((NdStructuredTemplate) element.getTemplate()).getContentSection(DISPLAY_SECTION);
			List<Object> result = new ArrayList<Object>();
			if (section != null) {
				NdContentElement[] elements = section.getElements();
				for (int i = 0; i < elements.length; i++)
					collect(elements[i], result);
			}
			return result.toArray();
		}

		private void collect(NdContentElement content, List<Object> result) {
			if (content instanceof NdText) {
				result.add(content.getText());
				return;
			}
			if (!(content instanceof NdNamedContent))
				return;
			NdNamedContent named = (NdNamedContent) content;
			String path = named.getAttributeValue("ref");
			String section = named.getAttributeValue("section");
			if (named.getName().equals("applet") || named.getName().endsWith("-applet")) {
				result.add(new NdAppletNode(path, section, named.getName()));
				return;
			}
			if (named.getName().equals(NdNamedContent.PARAMETER)) {
				result.add(new InstanceNode(path, section));
				return;
			}
			NdContentElement[] children = named.getElements();
			for (int i = 0; i < children.length; i++)
				collect(children[i], result);
		}
	}

	/** A node that shows one element of the instance. */
	static class InstanceNode extends NdAbstractInstanceNode {
		InstanceNode(String path, String instanceSectionName) {
			super(path, instanceSectionName);
		}
	}

	public DisplayIntrospector createDisplayIntrospector(NdInstantiationElement element) {
		return new DisplayIntrospector(element);
	}
}
