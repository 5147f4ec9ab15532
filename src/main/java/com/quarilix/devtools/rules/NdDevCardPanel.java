package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.NdCardPanel;

/**
 * Card panel that keeps the advisor builder context it was created with.
 * @see NdCardPanel
 */
public class NdDevCardPanel extends NdCardPanel {

	/**
	 * Set only by the constructor and never replaced; holds null if the caller passed null.
	 */
	private NdAdvisorBuilderContext advisorContext;

	/**
	 * Constructor
	 */
	protected NdDevCardPanel(NdAdvisorBuilderContext advisorContext) {

		super();

		this.advisorContext = advisorContext;
	}

	/**
	 * Return the advisor builder context for this panel.
	 */
	protected NdAdvisorBuilderContext getAdvisorContext() {

		return this.advisorContext;
	}

}
