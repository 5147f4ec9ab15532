package com.quarilix.template.engine.provider;

/** The allowed values are template names, given by the argument "template". */
public class NdTemplateListProvider extends NdArgumentListProvider {

	public NdTemplateListProvider() {
		super("template", "Template list provider");
	}
}
