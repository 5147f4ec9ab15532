/*
 * Lets an implementer hand out a ComboBoxEditor through its single getEditor method.
 */
package com.quarilix.devtools.ui;

import javax.swing.ComboBoxEditor;

public interface EditorProvider
	{
	
	/****************************************************************
	* getEditor
	****************************************************************/			
		ComboBoxEditor getEditor();
	}
