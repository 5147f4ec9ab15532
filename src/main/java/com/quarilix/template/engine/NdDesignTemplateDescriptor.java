package com.quarilix.template.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a template type ("Code Template", "Decision Table Template", ...) to the editor: its
 * name, description and image key. There is one descriptor per type name.
 */
public class NdDesignTemplateDescriptor {

	private static final Map<String, NdDesignTemplateDescriptor> descriptors = new HashMap<String, NdDesignTemplateDescriptor>();

	private final String typeName;

	private NdDesignTemplateDescriptor(String typeName) {
		this.typeName = typeName;
	}

	/** The descriptor of the type; a null name is taken as "Code Template". */
	public static synchronized NdDesignTemplateDescriptor getTemplateTypeDescriptor(String typeName) {
		String name = typeName == null || typeName.length() == 0 ? "Code Template" : typeName;
		NdDesignTemplateDescriptor d = descriptors.get(name);
		if (d == null) {
			d = new NdDesignTemplateDescriptor(name);
			descriptors.put(name, d);
		}
		return d;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getDisplayName() {
		return typeName;
	}

	public String getDescription() {
		return "A template of type " + typeName;
	}

	/** The image key: the type name with the blanks taken out ("DecisionTableTemplate"). */
	public String getDisplayKey() {
		return typeName.replace(" ", "");
	}
}
