/*
 * A Swing check box that stores a builder context, given at construction, for subclasses to read
 * through getContext.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import javax.swing.JCheckBox;

public class NdDevJCheckBox extends JCheckBox {

	protected NdDevJCheckBox (NdAdvisorBuilderContext context){
		super();
		this.context = context;
	}

	protected NdAdvisorBuilderContext getContext(){
		return this.context;
	}

	private NdAdvisorBuilderContext context;
}
