package com.quarilix.template.introspector;

/** A place in the display of an instance that an applet (a table or tree editor) fills. */
public class NdAppletNode extends NdAbstractInstanceNode {

	private final String appletName;

	public NdAppletNode(String path, String instanceSectionName, String appletName) {
		super(path, instanceSectionName);
		this.appletName = appletName;
	}

	public String getAppletName() {
		return appletName;
	}
}
