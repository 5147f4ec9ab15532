/*
 * Wraps a builder resource and panel as an IDE view identified by a numeric view id, optionally
 * backed by a resource editor. The constructor registers the view in the integration context under
 * its boxed id and, for dockable panels, under the panel. Closing runs the disposal on the Swing
 * event thread, which unregisters both entries, releases the dock and clears the fields. Focus
 * requests go through the resource editor when one is set and fall back to focusing the panel
 * otherwise.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.rules.Dockable;
import com.quarilix.devtools.rules.DockManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.integration.NdIdeViewActionsCallback;
import com.quarilix.ide.integration.NdIdeViewComponent;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class ResourceViewComponent implements NdIdeViewComponent {
	private final int viewId;
	private NdDevResource resource;
	private Component mainPanel;
	/**
	 * Null when built with the five-argument constructor; subclasses may install one later through
	 * setEditor, which switches setFocus to field navigation.
	 */
	private NdDevResourceEditor editor;
	private final String title;
	private final String titleImageName;
	private NdIdeViewActionsCallback viewActionsCallback;

	public ResourceViewComponent(int viewId, NdDevResource resource, Component mainPanel,
			String title, String titleImageName) {
		this(viewId, resource, mainPanel, null, title, titleImageName);
	}

	public ResourceViewComponent(int viewId, NdDevResource resource, Component mainPanel,
			NdDevResourceEditor editor, String title, String titleImageName) {
		this.viewId = viewId;
		this.resource = resource;
		this.mainPanel = mainPanel;
		this.editor = editor;
		this.title = title;
		this.titleImageName = titleImageName;

		BuilderIdeIntegrationContext context = this.resource.getResourceManager().
			getBuilderContext().getBuilderIntegration();
		
		// Removal later uses a new Integer with the same value, so the lookup relies on Integer
		// value equality rather than identity.
		context.putComponent(new Integer(this.viewId), this);

		if(this.mainPanel instanceof Dockable) {
			context.putComponent(this.mainPanel, this);
		}
	}

	public Object getModelObject() {
		return resource;
	}

	protected NdDevResourceEditor getViewEditor() {
		return editor;
	}

	protected void setEditor(NdDevResourceEditor editor) {
		this.editor = editor;
	}

	public Object getModelObjectStorageContainer() {
		return resource.getStorageContainer();
	}

	public int getViewID() {
		return viewId;
	}

	@Override
	public NdIdeViewActionsCallback getViewActionsCallback() {
		return viewActionsCallback;
	}

	public void setViewActionsCallback(NdIdeViewActionsCallback viewActionsCallback) {
		this.viewActionsCallback = viewActionsCallback;
	}

	@Override
	public Component getMainPanel() {
		return mainPanel;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleImageName() {
		return titleImageName;
	}

	/**
	 * Once resource is null a repeated call does nothing, so queued or duplicate close calls have
	 * no further effect.
	 */
	private void disposeView() {
		if(resource != null) {
			BuilderIdeIntegrationContext context = resource.getResourceManager().
				getBuilderContext().getBuilderIntegration();
			
			context.removeComponent(new Integer(viewId));
			
			if(mainPanel instanceof Dockable) {
				Dockable dockable = (Dockable) mainPanel;
				context.removeComponent(dockable);
				
				// The builder cache is cleared before the dockable is detached from the message
				// manager and its dock disposed.
				resource.getResourceManager().getBuilderContext().getCacheManager().clearCache(null);
				resource.getResourceManager().getBuilderContext().getMessageManager().removeDockable(dockable);
				
				DockManager dock = dockable.getDock();
				
				if(dock != null)
					dock.dispose();
			}
			
			mainPanel = null;
			resource = null;
		}
	}

	/**
	 * Unlike the editor component, closing keeps no completion state; off the event thread it is
	 * queued and returns before disposal happens.
	 */
	public void close() {
		if(SwingUtilities.isEventDispatchThread())
			disposeView();
		else {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					disposeView();
				}
			};

			SwingUtilities.invokeLater(runnable);
		}
	}

	public void setFocus(String fieldName, NdSourcePosition inResourcePosition,
			Object inResource) {
		// With an editor, the target defaults to this resource, and a matching field name selects
		// that field; no name and no position selects the default focus field, and the editor is
		// closed before navigating.
		if(editor != null) {
			NdDevResourceField field = null;
			NdDevResource target = resource;

			if(inResource != null)
				target = (NdDevResource) inResource;

			if(fieldName != null) {
				NdDevResourceField[] fields = target.getFields();

				for (int i = 0; i < fields.length; i++) {
					if(fields[i].getFieldName().equals(fieldName)) {
						field = fields[i];
						break;
					}
				}
			} else if(inResourcePosition == null)
				field = target.getDefaultFocusField();

			resource.getResourceManager().getResourceEditor().closeEditor(editor);
			resource.getResourceManager().getResourceEditor().goToFieldPosition(target, field, inResourcePosition);
		} else if(resource != null && mainPanel != null) {
			resource.getResourceManager().getResourceEditor().closeEditor(null);
			mainPanel.requestFocus();
		}
	}

	public String getHelpContextId() {
		String s = null;

		if(resource != null)
			s = resource.getHelpBaseName();

		return s;
	}
}
