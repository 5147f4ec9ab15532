package com.quarilix.template.engine.provider;

/** Describes one argument that a design provider takes, for the editor of its values. */
public abstract class NdDesignProviderArg {

	private final String name;
	private String displayName;
	private String description;
	private String displayKey;
	private String group;
	private String newCmdName;
	private boolean mandatory;
	private boolean multiple;
	private boolean overrideOnly;
	private boolean dynamicOnly;
	private boolean dynamicOverrideDisabled;

	protected NdDesignProviderArg(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The display name, or the name when none is set. */
	public String getDisplayName() {
		return displayName == null ? name : displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayKey() {
		return displayKey;
	}

	public void setDisplayKey(String displayKey) {
		this.displayKey = displayKey;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/** The label of the command that adds a value of this argument. */
	public String getNewCmdName() {
		return newCmdName;
	}

	public void setNewCmdName(String newCmdName) {
		this.newCmdName = newCmdName;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	/** True when only a parameter's override may set this argument, not the template. */
	public boolean isOverrideOnly() {
		return overrideOnly;
	}

	public void setOverrideOnly(boolean overrideOnly) {
		this.overrideOnly = overrideOnly;
	}

	/** True when the argument only takes a value from the instance (a dynamic argument). */
	public boolean isDynamicOnly() {
		return dynamicOnly;
	}

	public void setDynamicOnly(boolean dynamicOnly) {
		this.dynamicOnly = dynamicOnly;
	}

	public boolean isDynamicOverrideDisabled() {
		return dynamicOverrideDisabled;
	}

	public void setDynamicOverrideDisabled(boolean dynamicOverrideDisabled) {
		this.dynamicOverrideDisabled = dynamicOverrideDisabled;
	}
}
