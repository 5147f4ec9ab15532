/*
 * Editor for JS decision tree instance resources that shows only a warning label and leaves the
 * tree uneditable in this view. setEditedResource decides whether the resource is read-only. The
 * resource is writable only when it has a repository item in a version-controlled repository that
 * the current user has checked out. Validation runs the inherited checks and then
 * validateTemplate, which currently adds nothing, and validateSave always allows saving. Error
 * messages are wrapped as DecJSTreeValidationError objects tied to the resource being edited.
 */
package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdDevMetaphorInstanceResourceEditorAdapter;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryRuntimeException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.template.metaphor.decjstree.NdDecJSTreeModel;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;

import java.awt.BorderLayout;
import java.awt.Component;

public class NdDevDecJSTreeInstanceResourceEditor extends NdDevMetaphorInstanceResourceEditorAdapter implements
		NdMetaphorChangeListener {

	public NdDevDecJSTreeInstanceResourceEditor(NdAdvisorBuilderContext context) {
		super(context, NdStrings.get("GenericDecisionTree"));
		getContentPanel().add(createWarningLabel(NdStrings.get("CannotViewOrEditTree"), 330), BorderLayout.CENTER);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	public NdDecJSTreeModel getModel() {
		return model;
	}

	@Override
	public void metaphorChanged() {

	}

	@Override
	public boolean validateSave() {
		return true;
	}

	@Override
	public void validateEdition(Component editorComponent) {
		super.validateEdition(editorComponent);
		validateTemplate();
	}

	public void validateTemplate() {

	}

	@Override
	public Object createErrorMessage(String description) {
		// The edited object is cast to NdDevResource so that each error records which resource it
		// belongs to.
		return new DecJSTreeValidationError(description, (NdDevResource) getEditedObject());
	}

	@Override
	public void notifyErrorMessagesAvailable() {
	}

	@Override
	protected String getMetaphorTypeName() {
		return NdStrings.get("EditTemplateInIWB");
	}

	@Override
	public void setEditedResource(NdDevResource editedObject) {
		if (editedObject != null) {
			// The default is read-only. A resource without a repository item, or whose checks
			// fail, keeps this value.
			boolean isReadyOnly = true;
			if (editedObject.getPromItem() != null) {
				NdPromItem promItem = editedObject.getPromItem();
				NdPromProject promProject = promItem.getProject();
				try {
					// Because of the short-circuit, lock information is read only for
					// version-controlled repositories. Both conditions must hold to make the
					// resource writable.
					if (promProject.getRomConnectionContext().isVersionControlledRepository()
							&& NdRepositorySupport.isCheckedOutByThisUser(promItem.getWorkspaceEntry()
									.getEntryLockInfo()))
						isReadyOnly = false;
				} catch (NdRomException e) {
					// Only the message of the checked exception is carried into the unchecked one,
					// and the superclass is then never called for this resource.
					throw new NdRomRuntimeException(e.getMessage());
				} catch (NdRepositoryException e) {
					throw new NdRepositoryRuntimeException(e.getMessage());
				}
			}
			editedObject.setReadOnly(isReadyOnly);
		}
		super.setEditedResource(editedObject);
	}

	@Override
	protected void addMetaphorCommands(CommandToolBar toolBar) {
	}

	private NdDecJSTreeModel model;
}
