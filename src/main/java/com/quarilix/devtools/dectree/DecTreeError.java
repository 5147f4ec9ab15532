/*
 * Defines a decision-tree error message filed under a category read from the string table. Its
 * message key is the node path, and both the message text and the title are built from that key
 * and the message name.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.AbstractMetaphorMessage;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;

public class DecTreeError extends AbstractMetaphorMessage {
	public static String CATEGORY = NdStrings.getString("DecTreeErrorMessageCategory");
	public DecTreeError(String path, NdDevResource resource) {
		super(CATEGORY, path, resource);
	}
	/**
	 * Formats the DecTreeErrorMessage string from the key and the name, using the NullNodePath
	 * string when the key is null.
	 */
	@Override
	protected String computeText() {
		Object key = getMessageKey();
		return NdStrings.formatTwo("DecTreeErrorMessage", (key == null ? NdStrings.getString("NullNodePath") : key.toString()), getName());
	}
	@Override
	public String getTitle() {
		Object key = getMessageKey();
		return key + " : " + getName();
	}
	@Override
	protected void applyUpdate(Object oldMessageKey, int kind) {
		switch (kind) {
		case 0:
			if (oldMessageKey instanceof NdDecTreePath) {
				NdDecTreePath path = (NdDecTreePath) oldMessageKey;
				if (((NdDecTreePath) getMessageKey()).extendsFrom(path)) {
				}
			}
			break;
		}
	}
}
