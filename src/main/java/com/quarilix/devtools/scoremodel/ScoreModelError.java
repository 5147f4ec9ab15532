package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.metaphor.AbstractMetaphorMessage;
import com.quarilix.devtools.rules.NdDevResource;

/**
 * Score model message whose text and title are both its name, filed under the localized score
 * model error category.
 */
public class ScoreModelError extends AbstractMetaphorMessage {

	/**
	 * Resolved once when the class loads, so every instance shares this category.
	 */
	static public String errorCategory = NdStrings.getString("ScoreModelErrorMessageCategory");

	public ScoreModelError(final String id, final NdDevResource resource) {
		super(errorCategory, id, resource);
	}

	/**
	 * Returns the name of this message as its text.
	 * 
	 * @return the text of this message.
	 */
	@Override
	protected String computeText() {
		return super.getName();
	}

	/**
	 * Returns the title of this message.
	 * 
	 * @return the title of this message.
	 */
	@Override
	public String getTitle() {
		// The title and the text are always the same string.
		return computeText();
	}

	/**
	 * Score model errors apply no update to the resource.
	 */
	@Override
	protected void applyUpdate(final Object resource, final int type) {

	}

}
