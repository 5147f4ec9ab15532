package com.quarilix.template.engine;

/**
 * Identifies a piece of generated content (a function, a rule, a name); the content's source
 * info resolves one annotation to the one that stands at the same place in the generated text.
 */
public class ContentAnnotation {

	private final String name;

	public ContentAnnotation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && (name == null ? ((ContentAnnotation) o).name == null
				: name.equals(((ContentAnnotation) o).name));
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
