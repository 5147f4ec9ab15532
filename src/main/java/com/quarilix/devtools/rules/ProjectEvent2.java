/*
 * An identified event about project changes that can also carry a detail string.
 */
package com.quarilix.devtools.rules;

public class ProjectEvent2 extends DevIdEvent {
	
	/** Indicates a NdDevProjectManager's items modified. */
	public static final int PROJECT_LIST_MODIFIED = 0;
	
	/** Indicates a ProjectList's items modified. */
	public static final int PROJECT_ITEM_LIST_MODIFIED = 1;

	private String detail;
	
	public ProjectEvent2(Object source, int id, String detail) {
		super(source, id);
		this.detail = detail;
	}

	/**
	 * The detail is null when this constructor is used.
	 */
	public ProjectEvent2(Object source, int id) {
		this(source, id, null);
	}

	public String getDetail() {
		return detail;
	}

	private String idString() {
		switch (getId()) {
		case PROJECT_LIST_MODIFIED:
			return "PROJECT_LIST_MODIFIED";
		case PROJECT_ITEM_LIST_MODIFIED:
			return "PROJECT_ITEM_LIST_MODIFIED";
		default:
			// Ids other than the two constants print as an empty name in toString.
			return "";
		}
	}

	@Override
	public String toString() {
		return "NdDevProjectEvent[source=" + getSource() + ", id="
				+ idString() + "]";
	}
}
