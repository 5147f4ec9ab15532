/*
 * A Swing radio button that stores a builder context, given at construction, for subclasses to
 * read through getContext.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import javax.swing.JRadioButton;

public class NdDevJRadioButton extends JRadioButton {

	protected NdDevJRadioButton (NdAdvisorBuilderContext context){
		super();
		this.context = context;
	}

	/**
	 * Same as the plain constructor, but also sets the button's label text.
	 */
	protected NdDevJRadioButton (NdAdvisorBuilderContext context, String text){
		super(text);
		this.context = context;
	}
	protected NdAdvisorBuilderContext getContext(){
		return this.context;
	}

	private NdAdvisorBuilderContext context;
}
