/*
 * Wraps a builder resource and its panel as an IDE editor and keeps the IDE informed of the
 * resource's state. The constructor registers a resource listener and records this component in
 * the integration context under the resource and, for dockable panels, under the panel. The
 * listener forwards additions of the resource to objectModified and removals of the resource or
 * its storage container to objectSaved on the current callback. Closing runs once, disposes on the
 * Swing event thread and tracks progress in a completion flag that waitUntilClosed blocks on.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.iwb.NdDevRepositoryFileCommands;
import com.quarilix.devtools.rules.Dockable;
import com.quarilix.devtools.rules.DockManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.RomQueryAdvisor;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.integration.NdIdeEditorActionsCallback;
import com.quarilix.ide.integration.NdIdeEditorComponent;
import com.quarilix.system.NdCompletionFlag;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class ResourceEditorComponent implements NdIdeEditorComponent {
	private String editorName;
	private String title;
	private String titleImageName;
	private final ResourceListener resourceListener;
	private NdDevResource resource;
	private Component mainPanel;
	private NdIdeEditorActionsCallback actionsCallback;
	/**
	 * Null until close starts, incomplete while disposal is pending, complete once disposeEditor
	 * has finished.
	 */
	private NdCompletionFlag closeFlag;
	/**
	 * Set after the first setFocus that reaches the focus step, so later target-less requests
	 * leave the focus where the user put it.
	 */
	private boolean focusApplied;
	
	NdBuilderIdeIntegration getBuilderIdeIntegration() {
		return (NdBuilderIdeIntegration) 
		resource.getResourceManager().getBuilderContextHelper().getIdeIntegration();
	}

	public ResourceEditorComponent(NdDevResource resource, Component mainPanel) {
		NdBaseObject.advAssert(resource != null);

		this.resource = resource;
		editorName = resource.getDisplayName();
		title = EditorManager.getEditorTitle(this.resource);
		titleImageName = EditorManager.getImageName(this.resource);
		this.mainPanel = mainPanel;

		this.resourceListener = new ResourceListener() {
			@Override
			public void resourceAdded(NdDevResource resource) {
				if(resource == ResourceEditorComponent.this.resource) {
					NdIdeEditorActionsCallback callback = 
					ResourceEditorComponent.this.actionsCallback;
					
					if(callback != null)
						callback.objectModified();
				}
			}

			@Override
			public void resourceRemoved(NdDevResource resource) {
				// Removal of the containing storage object also counts, so deleting the file that
				// holds this resource notifies the editor.
				if(resource == ResourceEditorComponent.this.resource ||
				   resource == ResourceEditorComponent.this.resource.getStorageContainer()) {
		
					NdIdeEditorActionsCallback callback = 
					ResourceEditorComponent.this.actionsCallback;
					
					if(callback != null)
						callback.objectSaved();
				}
			}
		};
		
		// The listener must be removed again in disposeEditor, which uses this same instance.
		getBuilderIdeIntegration().addListener(resourceListener);
		
		BuilderIdeIntegrationContext context = this.resource.getResourceManager().
			getBuilderContext().getBuilderIntegration();
		
		// Registering under the dockable panel too lets the context find this editor from either
		// the resource or its panel.
		context.putComponent(this.resource, this);
		
		if(this.mainPanel instanceof Dockable)
			context.putComponent(this.mainPanel, this);
	}

	public Object getModelObject() {
		return resource;
	}

	public Object getModelObjectStorageContainer() {
		if(resource == null)
			return null;
		else
			return resource.getStorageContainer();
	}

	@Override
	public NdIdeEditorActionsCallback getEditorActionsCallback() {
		return actionsCallback;
	}

	public void setEditorActionsCallback(NdIdeEditorActionsCallback actionsCallback) {
		this.actionsCallback = actionsCallback;
	}

	public Component getMainPanel() {
		return mainPanel;
	}

	/**
	 * Refreshes the cached name while the resource is alive; after close the resource is null and
	 * the last cached name is returned.
	 */
	public String getEditorName() {
		NdDevResource resource = this.resource;
		String editorName = this.editorName;

		if(resource != null) {
			editorName = resource.getDisplayName();
			this.editorName = editorName;
		}

		return editorName;
	}

	public String getTitle() {
		NdDevResource resource = this.resource;
		String title = this.title;

		if(resource != null) {
			title = EditorManager.getEditorTitle(resource);
			this.title = title;
		}

		return title;
	}

	public String getTitleImageName() {
		NdDevResource resource = this.resource;
		String titleImageName = this.titleImageName;

		if(resource != null) {
			titleImageName = EditorManager.getImageName(resource);
			this.titleImageName = titleImageName;
		}

		return titleImageName;
	}

	/**
	 * The finally block removes the resource from the context, clears the resource and marks the
	 * close complete even when removing the listener or the dockable throws, so waitUntilClosed
	 * never hangs on a failed dispose. Errors from the message manager or dock are swallowed so
	 * the panel is still cleared.
	 */
	private void disposeEditor() {
		if(resource != null) {
			BuilderIdeIntegrationContext context = resource.getResourceManager().
				getBuilderContext().getBuilderIntegration();
			
			try {
				getBuilderIdeIntegration().removeListener(resourceListener);
				
				if(mainPanel instanceof Dockable) {
					Dockable dockable = (Dockable) mainPanel;
					context.removeComponent(dockable);
					
					try {
						resource.getResourceManager().getBuilderContext().
						getMessageManager().removeDockable(dockable);
						
						DockManager dock = dockable.getDock();
						
						if(dock != null)
							dock.dispose();
					} catch(Exception e) {
					}
				}
				
				mainPanel = null;
			} finally {
				context.removeComponent(resource);
				resource = null;
				markCloseComplete();
			}
		}
	}

	public void close() {
		// Checking and starting the close under one lock lets only the first caller proceed; later
		// or concurrent calls return at once. Disposal itself runs outside the lock.
		synchronized(this) {
			if(isCloseComplete() || isClosing())
				return;
			
			beginClose();
		}
		
		// Disposal touches Swing components, so off the event thread it is queued and close
		// returns before it finishes.
		if (SwingUtilities.isEventDispatchThread())
			disposeEditor();
		else {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					disposeEditor();
				}
			};
			SwingUtilities.invokeLater(runnable);
		}
	}

	public boolean validateSave() {
		if(getMainPanel() instanceof NdDevResourceEditor)
			return ((NdDevResourceEditor) getMainPanel()).validateSave();
		else
			return true;
	}

	/**
	 * Writes the storage container rather than the resource alone, so everything held in the same
	 * container is saved together.
	 */
	public void save() throws NdRomException {
		resource.getResourceManager().getResourceEditor().revertAll();
		
		NdDevRepositoryFileCommands.saveToRepository(resource.getStorageContainer());
	}

	/**
	 * Returns the copy's location relative to the project, or null when no copy was produced.
	 */
	public String saveAs() throws NdRomException {
		resource.getResourceManager().getResourceEditor().revertAll();
		
		NdDevResource saved = 
		NdDevRepositoryFileCommands.saveCopyToRepository(resource.getStorageContainer());
		
		String s;
		
		if(saved != null)
			s = saved.getStorageContainerProjectRelativeLocation().toString();
		else
			s = null;
		
		return s;
	}

	/**
	 * Brings the panel forward first, then resolves the target: an unmappable inResource falls
	 * back to this resource, an unknown fieldName leaves the field null, and no name and no
	 * position selects the default focus field. For example, calling setFocus(null, null, null)
	 * twice moves to the default field only the first time; the second call only activates the
	 * panel.
	 */
	public void setFocus(String fieldName, NdSourcePosition inResourcePosition, Object inResource) {
		if(!isPanelActive())
			activatePanel();
		
		boolean noTarget = fieldName == null && inResourcePosition == null && inResource == null;
		NdDevResource resource = this.resource;
		
		// Activation above can run before this check, but activatePanel itself skips closing or
		// closed editors.
		if(resource == null)
			return;
		
		NdDevResourceField field = null;
		NdDevResource target = resource;
		
		if(inResource != null) {
			target = BuilderIdeIntegrationContext.findResource(resource.getResourceManager().getBuilderContext(), inResource);
			
			if(target == null)
				target = resource;
		}
		
		if(fieldName != null) {
			NdDevResourceField[] fields = target.getFields();
			
			for (int i = 0; i < fields.length; i++) {
				if(fieldName.equals(fields[i].getFieldName())) {
					field = fields[i];
					break;
				}
			}
		} else if(inResourcePosition == null)
			field = target.getDefaultFocusField();
		
		if(!resource.isModalEditorRequired())
			resource.getResourceManager().getResourceEditor().closeEditor((NdDevResourceEditor) mainPanel);
		
		// a request without any target only moves the focus the first time
		if(!noTarget || !focusApplied)
			resource.getResourceManager().getResourceEditor().
			goToFieldPosition(target, field, inResourcePosition);
		
		focusApplied = true;
	}

	public String getHelpContextId() {
		String s = null;
		
		if(resource != null)
			s = resource.getHelpBaseName();
		
		return s;
	}
	
	/**
	 * Validates the focused component when it is a validatable field, then passes that component
	 * to the editor, even when it is null or not validatable.
	 */
	public void revalidate() {
		if(getMainPanel() instanceof NdDevResourceEditor && resource != null) {
			Component component = resource.getResourceManager().
				getFieldManager().getFocusedComponent();

			if(component instanceof NdDevValidatableField) {
				NdDevValidatableField field = (NdDevValidatableField) component;
				field.validateField();
			}
				
			((NdDevResourceEditor) getMainPanel()).validateEdition(component);
		}
	}

	public boolean validateDirtyFlagOnLoad() {
		return resource.validateDirtyOnLoad();
	}

	/**
	 * Non-persistent query instances are never dirty; otherwise an editor panel's own dirty state
	 * takes precedence over the resource's modified flag.
	 */
	public boolean isDirty() {
		if(resource instanceof RomQueryAdvisor.NonPersistentQueryInstance)
			return false;
		
		if(getMainPanel() instanceof NdDevResourceEditor)
			return ((NdDevResourceEditor) getMainPanel()).isDirty();
		else
			return resource != null && resource.isModified();
	}
	
	/**
	 * Unlike isDirty, ignores the panel and reads only the resource's modified flag.
	 */
	public boolean isResourceDirty() {
		return resource != null && resource.isModified();
	}
	
	@Override
	public synchronized boolean isClosing() {
		return closeFlag != null && !closeFlag.isComplete();
	}
	
	private synchronized boolean isCloseComplete() {
		return closeFlag != null && closeFlag.isComplete();
	}
	
	@Override
	public void waitUntilClosed() {
		// Returns at once if close has not started, and returns early if the wait is interrupted.
		if(closeFlag != null)
			try {
				closeFlag.waitForComplete();
			} catch (InterruptedException e) {
			}
	}
	
	private synchronized void markCloseComplete() {
		if(closeFlag != null)
			closeFlag.markComplete();
	}
	
	private synchronized void beginClose() {
		closeFlag = new NdCompletionFlag();
	}
	
	/**
	 * Only dockable panels of an editor that has not begun closing are activated in the docking
	 * manager.
	 */
	private void activatePanel() {
		if(!isClosing() && !isCloseComplete() && mainPanel instanceof Dockable) {
			Dockable dockable = (Dockable) mainPanel;
			
			resource.getResourceManager().getBuilderContext().getTreeModel().
			getResourceSelection().getDockingManager().activateDockable(dockable);
		}
	}
	
	/**
	 * Non-dockable panels are never reported active, so setFocus calls activatePanel every time,
	 * which does nothing for them.
	 */
	private boolean isPanelActive() {
		if(mainPanel instanceof Dockable) {
			Dockable dockable = (Dockable) mainPanel;
			
			return resource.getResourceManager().getBuilderContext().getTreeModel().
			getResourceSelection().getDockingManager().getActiveDockable() == dockable;
		} else
			return false;
	}
}
