package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceField;

import java.awt.Component;

/**
 * Metaphor Instance Resource Editor.
 * 
 */

public interface NdDevMetaphorInstanceResourceEditor extends NdDevResourceEditor
{
    /**
     * These methods are redeclared from NdDevResourceEditor, so their signatures must stay
     * compatible with that interface.
     */
    @Override
    void                 dispose                   ();

    //~description Returns widget containing the value of field instance in attribution resource
	@Override
	Component findResourceFieldComponent (NdDevResource attributionResource, NdDevResourceField instance);

	@Override
	void                 validateEdition      (Component validationComponent);

    @Override
    void                 setEditedResource         (NdDevResource resource);
}
