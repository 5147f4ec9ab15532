package com.quarilix.template.engine;

/** Content that holds named children (the content of an entity or of a property). */
public interface NdContentContainer {

	NdContentElement[] getElements();

	void addElement(NdContentElement element);

	void addElements(NdContentElement[] elements);

	/** The first named child of that name, or null. */
	NdNamedContent getChildByName(String name);

	void removeChild(NdContentElement element);

	/** The element this content was copied from, or null for original content. */
	NdContentElement getOriginalContentElement();
}
