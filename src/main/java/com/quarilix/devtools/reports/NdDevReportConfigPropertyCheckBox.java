package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevEditorConfigPropertyCheckBox;

/**
 * Check box for editing a report configuration property.
 */

public class NdDevReportConfigPropertyCheckBox extends NdDevEditorConfigPropertyCheckBox {

	/**
	 * Constructs a NdDevReportConfigPropertyCheckBox.
	 * 
	 * @param context
	 *            a NdAdvisorBuilderContext context.
	 * @param propertyName
	 *            the property name.
	 */
	public NdDevReportConfigPropertyCheckBox(NdAdvisorBuilderContext context, String propertyName) {
		super(context, propertyName);
	}

	/**
	 * Every state change, including programmatic ones, is stored into the bound field once the
	 * superclass has applied the new state.
	 */
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		validate2();
	}
}
