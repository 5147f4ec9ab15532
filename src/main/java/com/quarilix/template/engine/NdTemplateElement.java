package com.quarilix.template.engine;

/**
 * What templates and their parameters share: an internal (IDE) name, a display name, a comment,
 * the template manager and the structured template that contains the element.
 */
public abstract class NdTemplateElement implements Cloneable, java.io.Serializable {

	private String ideName;
	private String displayName;
	private String comment;
	private boolean nameLocalized;
	private transient NdTemplateManager manager;
	private NdStructuredTemplate containingTemplate;

	public String getIdeName() {
		return ideName;
	}

	public void setIdeName(String ideName) {
		this.ideName = ideName;
	}

	/** The display name, or the IDE name when none is set. */
	public String getDisplayName() {
		return displayName == null || displayName.length() == 0 ? ideName : displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isNameLocalized() {
		return nameLocalized;
	}

	public void setNameLocalized(boolean nameLocalized) {
		this.nameLocalized = nameLocalized;
	}

	/** The manager of this element, or that of the template containing it. */
	public NdTemplateManager getManager() {
		if (manager == null && containingTemplate != null)
			return containingTemplate.getManager();
		return manager;
	}

	public void setManager(NdTemplateManager manager) {
		this.manager = manager;
	}

	public NdStructuredTemplate getContainingTemplate() {
		return containingTemplate;
	}

	void setContainingTemplate(NdStructuredTemplate containingTemplate) {
		this.containingTemplate = containingTemplate;
	}

	/** The dotted path of IDE names from the outermost template down to this element. */
	public String getFullName() {
		String own = getIdeName() == null ? "" : getIdeName();
		if (containingTemplate == null)
			return own;
		String outer = containingTemplate.getFullName();
		return outer.length() == 0 ? own : outer + "." + own;
	}

	/** A shallow copy, outside any containing template. */
	public Object clone() {
		try {
			NdTemplateElement copy = (NdTemplateElement) super.clone();
			copy.containingTemplate = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return getFullName();
	}
}
