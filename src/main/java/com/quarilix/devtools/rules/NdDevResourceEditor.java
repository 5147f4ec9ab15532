package com.quarilix.devtools.rules;

import java.awt.Component;

/**
 * Interface to generic resource editors.
 * 
 * <p>
 */
public interface NdDevResourceEditor extends Dockable
{	
	/**
	 * Returns whether the editor is a top-level editor.
	 * 
	 * @return boolean
	 */
	boolean isTopLevelEditor();
	
	/**
	 * Sets the resource to edit.
	 *
	 * @param resource
	 */
	void setEditedResource(NdDevResource resource);
	
	/**
	 * Returns the edited resource.
	 *
	 * @return The resource or <code>null</code> if the resource is not currently being edited
	 */
	NdDevResource getEditedResource();
	
	/**
	 * Checks whether the editor is OK with saving the resource that it is editing.
	 * 
	 * @return <code>true</code> if the editor is OK with saving the edited resource programmatically, 
	 * and <code>false</code> if saving is not allowed
	 */
	boolean validateSave();
	
	/**
	 * Validates the edition of the current resource.
	 * @param invoker The component from which the validation is invoked
	 */
	void validateEdition(Component invoker);
	
	/**
	 * Puts the cursor onto the specified resource field.
	 *
	 * @param resource Resource that is being edited
	 * @param resourceField Field, such as resource name or type, being edited
	 * @param width Width of element being edited
	 * @param height Height of element being edited
	 */
	void focusOnField(NdDevResource resource, NdDevResourceField resourceField, int width, int height);
	
	/**
	 * Returns the component corresponding to a resource field.
	 * @param resource Resource that is being edited
	 * @param resourceField needed field such as resource name or type being edited
	 * @return Component corresponding to resource field
     */
	Component findResourceFieldComponent(NdDevResource resource, NdDevResourceField resourceField);
	
	/**
	 * Releases the resources used by the editor (should be called only when the editor
	 * is not used anymore).
	 */
	@Override
	void dispose();

	/**
	 * Sets the readonly attribute for the editor.
	 * @param readOnly <code>true</code> for read-only, <code>false</code> for edition
	 */
	void setReadOnly(boolean readOnly);
	
	/**
	 * Returns whether the edited resource has been modified.
	 * @return <code>true</code> if the edited resource has been modified but not saved, <code>false</code> otherwise
	 */
	boolean isDirty();
	
	/**
	 * Returns whether the editor is associated with a dialog besides the main application frame.
	 * @return <code>true</code> if the editor is associated with a dialog, <code>false</code> otherwise
	 */
	boolean isAssociatedWithDialog();
}
