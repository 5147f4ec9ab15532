/*
 * Keeps track of the editors opened on resources and of which editor and resource are current, and
 * reacts to edit, project, resource and docking events. Each docked editor sits in a DockManager
 * held in editorPanels, and an EditorEventHandler on that dock tears the editor down when the dock
 * reports it closed. Resources that need a modal editor are shown in a DialogResourceEditor. While
 * that dialog is up it temporarily becomes currentEditor, so that field selection goes to it and
 * window activations leave it in place. Edit requests go from onNdDevEditEvent through
 * handleEditEvent and openResourceEditor to getOrCreateEditor, which builds the editor class named
 * by the resource by reflection. Undo managers are kept per storage container. The listener
 * registrations made in the constructor are undone in dispose, so the two must stay paired.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.EditorTableBase;
import com.quarilix.devtools.base.NdDevInnovatorEditManagerBase;
import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.dialogs.DialogCallback;
import com.quarilix.devtools.dialogs.DialogContent;
import com.quarilix.devtools.dialogs.HelpComponentHolder;
import com.quarilix.devtools.dialogs.DialogHelper;
import com.quarilix.devtools.flow.NdDevBlockResource;
import com.quarilix.devtools.iwb.NdDevDeletedProjectItemResource;
import com.quarilix.devtools.iwb.NdDevInnovatorResourceChangeHandler;
import com.quarilix.devtools.iwb.NdDevProjectDocumentationResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.devtools.ui.CornerScrollPane;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.integration.NdIdeEditorActionsCallback;
import com.quarilix.ide.integration.NdIdeEditorComponent;
import com.quarilix.ide.integration.NdIdeEditorInput;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.integration.NdIdeTopLevelComponent;
import com.quarilix.ide.integration.NdIdeViewActionsCallback;
import com.quarilix.ide.integration.NdIdeViewComponent;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.NdMetaphorSupport;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.deploy.CompilationAnnotation;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.ui.util.NdToolkit;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RecursiveContainerListener;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.NdDevRepositoryLocator;
import com.quarilix.util.logging.NdLogLevel;
import com.quarilix.util.logging.Logging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The constructor is protected, so instances come from subclasses or from code in the same
 * package.
 */
public class EditorManager extends DevResourceEditorBase
{
	/**
	 * The resource the current editor works on, as returned by getRootResource. openResourceEditor
	 * and handleEditEvent also assign it directly, and it may hold the originally requested
	 * resource rather than the edit target.
	 */
	private NdDevResource currentResource;
	/**
	 * The current editor. It is normally changed through setCurrentEditor, but
	 * showResourceEditorDialogFor assigns it directly to a DialogResourceEditor for the life of
	 * the dialog and then restores the previous value.
	 */
	private NdDevResourceEditor currentEditor;

	/**
	 * The window most recently activated, as recorded by ActivationListener. It stays null until
	 * the first activation and is read by clearEditors and getParentWindow.
	 */
	private Window activeWindow = null;

	/**
	 * One listener instance is shared by every parent window and dock frame, so the same object
	 * can be removed again when a dock frame goes away.
	 */
	private ActivationListener windowListener = new ActivationListener();

	/**
	 * Undo managers keyed by storage-container resource. Lookup with creation, and disposal of all
	 * managers, synchronize on this table.
	 */
	private final Hashtable undoManagers;

	/**
	 * Set by setActive and read by isActive and isReady. It starts as true.
	 */
	private boolean dockingEnabled;

	/**
	 * Projects registered through openProject, held without duplicates. getEditorList returns this
	 * live Vector itself, and releaseProject drops a project once no open editor belongs to it.
	 */
	private Vector openProjects;

	/** The docking event channel (the context's check manager). */
	private DockingEventDispatcher getDockingChannel()
	{
		// setResourceFilter suspends and resumes this same check manager, so docking listeners and
		// filtered closing share one object.
		return getBuilderContext().getCheckManager();
	}

	protected EditorManager( NdAdvisorBuilderContext context )
	{
		// The registrations below must match the four removals in dispose one for one; a channel
		// left out there keeps sending events to a disposed manager.
		super( context );

		dockingEnabled = true;
		// Created with an initial capacity of 1; the Hashtable grows as containers get undo
		// managers.
		undoManagers = new Hashtable( 1 );
		openProjects = new Vector();

		getDockingChannel().registerListener( this );
		getEditChannel().addEditListener( this );
		getProjectChannel().addListener( this );
		getResourceChannel().addListener( this );
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void dispose()
	{
		// Undo managers are released first. After the four removals this instance receives no
		// further docking, edit, project or resource events.
		disposeAllUndoManagers();

		getDockingChannel().unregisterListener( this );
		getEditChannel().removeEditListener( this );
		getProjectChannel().removeListener( this );
		getResourceChannel().removeListener( this );

		// Clearing the locator makes getEntityAt, and so getResourceAt, return null from now on.
		entityLocator = null;
	}

	/**
	 * get the undo manager for resource
	 */
	@Override
	public NdDevUndoManager getUndoManager( NdDevResource resource )
	{
		// A null resource has no undo manager; null is returned and nothing is created.
		if ( resource == null )
		{
			return null;
		}
		//make sure resource is a storage container which will act as key
		resource = resource.getStorageContainer();

		final NdDevUndoManager result;

		// The check and the insertion happen under one lock, so two callers asking for the same
		// container get one manager instead of two.
		synchronized( undoManagers )
		{
			result = (NdDevUndoManager) undoManagers.get( resource );
			if ( result == null )
			{
				NdDevUndoManager newManager = new NdDevUndoManager( getBuilderContext(), resource );
				undoManagers.put( resource, newManager );
				return newManager;
			}
		}
		return result;
	}

	@Override
	public NdDevUndoManager getRedoManager( NdDevResource resource )
	{
		if ( resource == null )
		{
			return null;
		}
		resource = resource.getStorageContainer();
		return (NdDevUndoManager) undoManagers.get( resource );
	}

	/**
	 * Removes the manager for the key and disposes it. A key with no manager is a no-op, so
	 * repeated closes are harmless.
	 */
	private void disposeUndoManager( Object key )
	{
		final NdDevUndoManager manager = (NdDevUndoManager) undoManagers.remove( key );
		if ( manager != null )
		{
			manager.dispose();
		}
	}

	private void disposeAllUndoManagers()
	{
		synchronized( undoManagers )
		{
			final Enumeration e = undoManagers.keys();
			while ( e.hasMoreElements() )
			{
				disposeUndoManager( e.nextElement() );
			}
		}
	}

	@Override
	public void closeResource( NdDevResource resource )
	{
		// Precondition: only storage containers are valid keys, which matches how getUndoManager
		// normalizes its keys.
		NdBaseObject.advAssert( resource.isStorageContainer() );

		disposeUndoManager( resource );
	}

	@Override
	public void registerChangeListener( DockManager m )
	{
		// When the dock's content is a resource editor whose resource is itself a storage
		// container, that container's undo history is discarded. Other contents and non-container
		// resources leave undo state alone.
		Dockable a = m.getContents2();
		if ( a instanceof NdDevResourceEditor )
		{
			NdDevResource resource = ((NdDevResourceEditor) a).getEditedResource();
			if ( resource.isStorageContainer() )
			{
				disposeUndoManager( resource );
			}
		}
	}
  
  private Clipboard clipboard;

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void setActive( boolean active )
	{
		dockingEnabled = active;
	}

	@Override
	public boolean isActive()
	{
		return dockingEnabled;
	}
  
	@Override
	public Clipboard getClipboard()
	{
		// The clipboard is created on first use and cached. When NdUtil.getToolkitType() returns
		// 1, a private Clipboard object is used; otherwise the system clipboard is obtained
		// through NdToolkit.
		if (clipboard == null) {
      if (NdUtil.getToolkitType() == 1) 
      {
        clipboard = new Clipboard("PrivateClipboard");
      }
      else
      {
        clipboard = NdToolkit.getSystemClipboard(Toolkit.getDefaultToolkit());
      }
		}
		return clipboard; 
	}

	@Override
	public void setClipboardContent(Transferable transferable)
	{
		Clipboard clipboard = getEditorManager().getClipboard();

		// A resource previously placed on the clipboard inside an NdItemSelection is disposed
		// before it is replaced, since nothing else refers to it once the contents change.
		Transferable tr = clipboard.getContents(this);
		if (tr != null && tr instanceof NdItemSelection)
		{
			NdItem item = ((NdItemSelection)tr).getItem();
			if (item instanceof NdDevResource)
				((NdDevResource)item).dispose();
		}

		// Passing a null owner means no lostOwnership callback is made when the contents are later
		// replaced.
		clipboard.setContents(transferable, null);
	}

	@Override
	public Transferable getPendingTransfer()
	{
		return getClipboard().getContents(this);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResourceEditor getActiveEditor()
	{
		return currentEditor;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResource getResourceAtComponent(Component comp)
	{
		// The walk starts at comp's parent, so comp itself is never tested. It returns the
		// resource of the nearest DefaultResourcePane ancestor, or null at the top of the
		// hierarchy. comp must not be null.
		do 
		{
			Component parent = comp.getParent();
			if (parent instanceof NdDevEditorResourcePaneFactory.DefaultResourcePane)
				return ((NdDevEditorResourcePaneFactory.DefaultResourcePane)parent).getResource();

			comp = parent;
		} while (comp != null);
		return null;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResource getFocusedResource()
	{
		// The focused resource is taken from the current editor, whereas getRootResource returns
		// currentResource. The two differ while openResourceEditor holds the originally requested
		// resource there.
		if ( currentEditor != null )
		{
			return currentEditor.getEditedResource();
		}

		return null;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResource getRootResource()
	{
		return currentResource;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public DockManager[] getResourceListeners()
	{
		DockManager[] list;
		// The result is a snapshot copied under the lock. Callers loop over it while closing
		// panels, and closing removes entries from editorPanels itself.
		synchronized( editorPanels )
		{
		     list = new DockManager[editorPanels.size()];
		     for ( int i = 0; i < editorPanels.size(); i++ )
		     {
		          list[i] = (DockManager) editorPanels.elementAt( i );
		     }
		}
		return list;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResource[] getOpenResources()
	{
		// Gives one entry per dock, in dock order. Each dock's content must be an
		// NdDevResourceEditor, or the cast fails.
		DockManager[] contents = getResourceListeners();
		NdDevResource[] list = new NdDevResource[contents.length];
		for ( int i = 0; i < contents.length; i++ )
		{
			list[i] = ( (NdDevResourceEditor) contents[i].getContents2() ).getEditedResource();
		}

		return list;
	}


	private void closeEditorDialog()
	{
		// Acts only while a modal dialog editor is current: the dialog is cancelled and, in
		// interactive mode, the IDE component showing its resource is closed too.
		if (currentEditor instanceof DialogResourceEditor)
		{
			NdDialogFactory.closeDialog((DialogResourceEditor)currentEditor,NdDialogFactory.ND_CANCEL_OPTION);
			if (getBuilderArgs().isInteractive())
			{
				NdDevResource res = currentEditor.getEditedResource();
				closeComponent((NdIdeTopLevelComponent)getBuilderContext().getBuilderIntegration().findComponent(res));
			}
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void refreshEditors()
	{
		// The dialog is closed before the docks. In interactive mode each dock is closed through
		// the IDE component; otherwise the dock is closed and disposed directly.
		closeEditorDialog();

		DockManager[] list = getResourceListeners();
		boolean interactive = getBuilderArgs().isInteractive();
		for ( int i = 0; i < list.length; i++ )
		{
			if (interactive)
			{
				closePanel( list[i] );
			}
			else 
			{
				list[i].close();
				list[i].dispose();
			}
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void registerTopLevel(NdIdeTopLevelComponent ideComp)
	{
		// Asks the IDE top-level component to close itself: an editor component through
		// closeEditor(false), a view through closeView. Other component types, and components
		// without a callback, are left as they are.
		if (ideComp instanceof NdIdeEditorComponent) 
		{
			NdIdeEditorActionsCallback callb = ((NdIdeEditorComponent)ideComp).getEditorActionsCallback();
			if (callb != null)
			{
					callb.closeEditor(false);
			}
		}
		else if (ideComp instanceof NdIdeViewComponent)
		{
			NdIdeViewActionsCallback callb = ((NdIdeViewComponent)ideComp).getViewActionsCallback();
			if (callb != null)
			{
					callb.closeView();
			}
		}
	}


	private void closeComponent( NdIdeTopLevelComponent comp )
	{
		NdDevVersioningManagerBase vm = getBuilderContext().getVersioning();
		// With versioning disconnected the component is closed. Otherwise it is handed to the
		// versioning manager's attachToComponent instead.
		if (!vm.isConnected())
		{
			registerTopLevel(comp);
		}
		else
		{
			vm.attachToComponent(comp);
		}
	}

	private void closePanel( DockManager m )
	{
		Dockable a = m.getContents2();
		// Interactive builds route through the IDE component that shows the dockable. Otherwise
		// the editor is removed from the dock layout and the dock is disposed here.
		if (getBuilderArgs().isInteractive())
		{
			closeComponent((NdIdeTopLevelComponent)getBuilderContext().getBuilderIntegration().findComponent(a));
		}
		else 
		{
			getEditorManagerPanel().removeEditor( a );
			m.dispose();
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void openEditor( NdDevResource resource )
	{
		// The dialog is closed only when it edits this very object. Docks are compared with
		// equals, so every dock whose editor's resource equals the argument is closed.
		if (currentEditor instanceof DialogResourceEditor)
		{
			if (currentEditor.getEditedResource() == resource)
				closeEditorDialog();
		}
		
		DockManager[] contents = getResourceListeners();
		for ( int i = 0; i < contents.length; i++ )
		{
			NdDevResourceEditor editor = (NdDevResourceEditor) contents[i].getContents2();
			if (editor != null && editor.getEditedResource().equals( resource ))
			{
				closePanel( contents[i] );
			}
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void setResourceFilter( NdDevResourceFilter filter )
	{
		try
		{
			// The check manager is suspended while editors close and resumed in finally, even when
			// closing throws.
			getBuilderContext().getCheckManager().suspend();
			
			if (currentEditor instanceof DialogResourceEditor)
			{
				// Resources that pass the filter are the ones closed: first the dialog editor,
				// then each matching dock from the snapshot.
				if (filter.isResourceAllowed(currentEditor.getEditedResource()))
					closeEditorDialog();
			}
		
			DockManager[] list = getResourceListeners();
			for ( int i = 0; i < list.length; i++ )
			{
				NdDevResourceEditor editor = (NdDevResourceEditor) list[i].getContents2();
				if (filter.isResourceAllowed( editor.getEditedResource() ))
				{
					closePanel( list[i] );
				}
			}
		}
		finally
		{
			getBuilderContext().getCheckManager().resume();
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void focusResource( final NdDevResource resource )
	{
		// The filter accepts the resource and every descendant, found by walking getParentResource
		// and comparing identity. Example: with child C under R, focusResource(R) closes the
		// editors of both R and C.
		NdDevResourceFilter filter = new NdDevResourceFilter()
		{
		     public boolean isResourceAllowed( NdDevResource r )
		     {
		          NdDevResource temp = r;
		          while ( temp != null )
		          {
		               if ( temp == resource )
		               {
		                    return true;
		               }
		               temp = temp.getParentResource();
		          }
		          return false;
		     }
		};
		setResourceFilter( filter );
	}

	/**
	 * The dialog editor, if current and accepted, comes first, then accepted docked editors in
	 * dock order. Results are appended to the caller's list, which is not cleared first.
	 */
	public void collectEditors( NdDevResourceFilter filter, NdArrayList list )
	{
		if (currentEditor instanceof DialogResourceEditor)
		{
			if (filter.isResourceAllowed(currentEditor.getEditedResource()))
				list.add(currentEditor);
		}
		DockManager[] contents = getResourceListeners();
		for ( int i = 0; i < contents.length; i++ )
		{
			NdDevResourceEditor editor = (NdDevResourceEditor) contents[i].getContents2();
			if (filter.isResourceAllowed( editor.getEditedResource() ))
			{
				list.add( editor );
			}
		}
	} 


	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResourceEditor[] getEditorsFor( NdDevResource r )
	{
		// Uses the same ancestor test as focusResource, so editors of r and of all its descendants
		// are returned, with a dialog editor first.
		final NdDevResource resource = r;
		NdArrayList collect = new NdArrayList();
		collectEditors( new NdDevResourceFilter()
		{
			public boolean isResourceAllowed( NdDevResource r )
			{
				NdDevResource temp = r;
				while ( temp != null )
				{
					if ( temp == resource )
					{
						return true;
					}
					temp = temp.getParentResource();
				}
				return false;
			}
		}, collect );

		NdDevResourceEditor[] contents = new NdDevResourceEditor[collect.size()];
		collect.copyInto( contents );
		return contents;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResourceEditor getEditorFor(NdDevResource r)
	{
		// Matches by equals and returns the first docked editor found. Dialog editors are not
		// searched, and null means no dock.
		DockManager[] contents = getResourceListeners();
		for ( int i = 0; i < contents.length; i++ )
		{
			NdDevResourceEditor editor = (NdDevResourceEditor) contents[i].getContents2();
			if (editor.getEditedResource().equals( r ))
			{
				return editor;
			}
		}
		return null;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResource findResource( NdDevRepositoryLocator c, NdLocation loc )
	{
		// A match needs both an equal absolute location and an equal repository connection GUID.
		// Resources without a location never match, and null arguments give null.
		if ( c == null || loc == null )
		{
			return null;
		}
		DockManager[] contents = getResourceListeners();
		for ( int i = 0; i < contents.length; i++ )
		{
			NdDevResourceEditor editor = (NdDevResourceEditor) contents[i].getContents2();
			NdDevResource r = editor.getEditedResource();
			final NdLocation location = r.getAbsoluteLocation();
			if ( location != null && location.equals( loc ) )
			{
				if ( c.equals( r.getRepositoryConnectionGUID() ) )
				{
					return r;
				}
			}
		}
		return null;
	}

	@Override
	public DockManager getListenerFor( NdDevResource resource )
	{
		// Matches on the identity of the edited resource; see findDock.
		return findDock( resource );
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public CardContainerPanel getResourceSelection()
	{
		return getBuilderFrame().getCardContainer();
	}

	private void setCurrentEditor( NdDevResourceEditor editor )
	{
		// Even when the same editor is set again, an NdDevInnovatorInstanceFileResourceEditor
		// re-reads its resource, so currentResource follows a file resource the editor has since
		// switched to. A null editor clears both fields.
		if ( ( currentEditor != editor )  || (editor instanceof NdDevInnovatorInstanceFileResourceEditor))
		{
			currentEditor = editor;
			currentResource = currentEditor != null ? currentEditor.getEditedResource() : null;
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void removeEditor(NdDevResourceEditor r)
	{
		// Only makes r the current editor and resource; no dock or panel is changed here.
		setCurrentEditor(r);
	}

	/**
	 * Makes the given editor, or none, current, so that a following goToFieldPosition focuses
	 * its field.
	 */
	@Override
	public void closeEditor(NdDevResourceEditor editor)
	{
		setCurrentEditor(editor);
	}

	/**
	 * Depth-first search in component order that returns the first NdDevResourceEditor below c. c
	 * itself is not tested.
	 */
	private NdDevResourceEditor findEditor(Container c)
	{
		Component children[] = c.getComponents();
		for (int j=0; j<children.length; j++)
		{
			if (children[j] instanceof NdDevResourceEditor)
				return (NdDevResourceEditor) children[j];
			else if (children[j] instanceof Container)
			{
				NdDevResourceEditor res = findEditor((Container) children[j]);
				if (res != null)
					return res;
			}
		}
		return null;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void clearEditors()
	{
    // Outside interactive mode, when a window other than the main frame was last activated, the
    // current editor is the first one inside that window. Otherwise it is the first editor in the
    // visible card, or none.
    if ( (activeWindow != getBuilderFrame() ) && 
      !getBuilderContext().getBuilderArgs().isInteractive())
    {
      setCurrentEditor( findEditor(activeWindow) );
    }
    else
    {
      Component comp = getBuilderFrame().getCardContainer().getCardPanel().getVisibleComponent();
      if (comp instanceof Container) 
      {
        setCurrentEditor( findEditor((Container)comp) );
      }
      else 
      {
        setCurrentEditor( null );
      }
    }
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public Window getParentWindow()
	{
		// Returns the last activated window, not a window passed to setParentWindow.
		return activeWindow;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void setParentWindow( Window parent )
	{
		// The window is not stored; only the activation listener is added, and activeWindow
		// changes when the window is activated.
		parent.addWindowListener(windowListener);
	}

	/** The main frame: its activations set the current editor, as a dock frame's do. */
	public void addTreeListener( Window frame )
	{
		registerWindow( frame );
	}

	private class ActivationListener extends WindowAdapter
	{
		@Override
		public void windowActivated( WindowEvent e )
		{
    
			// While a modal dialog editor is current, activations are ignored so that the dialog
			// stays current. Otherwise the activated window is recorded and the current editor is
			// recomputed from it.
			if (!(currentEditor instanceof DialogResourceEditor))
			{
				activeWindow = e.getWindow();
	
				clearEditors();
      }
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public boolean isProjectOpen(NdDevProjectResource resource)
	{
		// A project counts as open when any open editor's resource has this exact project object;
		// the comparison is by identity.
		NdDevResource[] res = getOpenResources();
		for (int j = 0; j < res.length; j++)
		{
			if (res[j].getProject() == resource)
				return true;
		}
		return false;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void openProject(NdDevProjectResource resource)
	{
		// contains uses equals, so an equal project is not registered twice.
		if (!openProjects.contains(resource))
			openProjects.addElement(resource);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void closeProject(NdDevProjectResource resource)
	{
		// Removes the first equal entry; an unregistered project is ignored.
		openProjects.removeElement(resource);
	}

	@Override
	public Vector getEditorList()
	{
		return openProjects;
	}

	private boolean canEditInProject(NdDevResource resource)
	{
		// Editing is allowed for resources without a project and for temporary projects. Otherwise
		// the project's parent must be a project item according to the project manager.
		NdDevProjectResource proj = resource.getProject();
		if (proj == null)
			return true;
		else if (ProjectManager.isTemporaryProjectResource(proj))
			return true;
		else
		{
			NdDevResource projectItem = proj.getParentResource();
			return getBuilderContext().getProjectManager().isProjectItem(projectItem);
		}
	}

	private void releaseProject(NdDevProjectResource proj)
	{
		// Only registered projects are released, and only when no remaining open editor edits a
		// resource of this project. The project-closing handler removes its own dock first, so the
		// editor being closed does not count.
		if (openProjects.contains(proj))
		{
			boolean canClose = true; 
			NdDevResource[] res = getOpenResources();
			for (int j = 0; j < res.length; j++)
			{
				if (res[j].getProject() == proj)
				{
					canClose = false;
					break;
				}
			}
			if (canClose)
			{
				// A project with a parent resource has that parent's resources cleared. A project
				// without a parent is disposed unless already disposed. Either way it is then
				// unregistered.
				NdDevResource resource = proj.getParentResource();
				if (resource != null)
				{
					resource.clearResources();
				}
				else if (!proj.isDisposed())
					proj.dispose();
				openProjects.removeElement(proj);
			}
		}
	}

	/**
	 * One handler is created per dock in createEditorPanel and removes itself when the dock
	 * reports its editor closed.
	 */
	private class EditorEventHandler implements DockListener
	{

		//-----------------
		//from DockListener
		//-----------------
		@Override
		public void dockChanged( ComponentChangeEvent e )
		{

			final Component comp = e.getComponent();
			final DockManager source = (DockManager) e.getSource();
			switch ( e.getID() )
			{
				case ComponentChangeEvent.EVENT_ADDED:
					// An added frame gets the control background and the shared activation
					// listener. Outside interactive mode it is shown and brought to the front.
					if ( comp instanceof Frame )
					{
						final Frame frame = (Frame) comp;
						frame.setBackground( DevColors.controlColor );

						frame.addWindowListener( windowListener );
					    if (!EditorManager.this.getBuilderContext().getBuilderArgs().isInteractive())
					    {
						    frame.show();
						    frame.toFront();
					    }
					}
					else
					{
						// A non-frame component is docked through the docking channel with the
						// event payload. Outside interactive mode the main frame is shown and
						// raised instead.
						getDockingChannel().dockComponent( this, comp, e.getPayload() );
					    if (!EditorManager.this.getBuilderContext().getBuilderArgs().isInteractive())
					    {
						    EditorManager.this.getBuilderFrame().show();
						    EditorManager.this.getBuilderFrame().toFront();
					    }
					}
					break;
				case ComponentChangeEvent.EVENT_REMOVED:
					// When the active editor's dock loses a component, saveAll first validates
					// that editor's pending edit, before the frame or component goes away.
					Dockable a = source.getContents2();
					if ( a instanceof NdDevResourceEditor && a == getActiveEditor() )
					{
						saveAll();
					}

					if ( comp instanceof Frame )
					{
						final Frame frame = (Frame) comp;
						// The frame is disposed and detached from the shared listener so that it
						// no longer updates activeWindow.
						frame.dispose();
						frame.removeWindowListener( windowListener );
					}
					else
					{
						getDockingChannel().undockComponent( this, comp );
					}
					break;

				case 2:
					// Only resource editors are handled for the event with ID 2. The order is:
					// log, notify versioning, dispose the editor, drop the dock and this handler,
					// clear the current editor, then release the project.
					if ( comp instanceof NdDevResourceEditor )
					{
						NdDevResourceEditor editor = (NdDevResourceEditor) comp;
						NdDevResource resource = ((NdDevResourceEditor) comp).getEditedResource();

                            String message = "Close editor[" + editor.getClass().getName() + "] for resource:" + resource.getName();
                            Logging.getInstance().log(message, NdLogLevel.FINEST, this.getClass().getName());

						getBuilderContext().getVersioning().deleteResource(resource);

						try
						{
							// A failing dispose is only logged, so the dock is still removed and
							// the project still released.
							editor.dispose();
						} catch (Exception ex)
						{
							getErrorManager().logException( ex );
						}


						// The dock is removed before releaseProject runs, because releaseProject
						// counts open editors through editorPanels.
						editorPanels.removeElement( source );
						source.removeDockListener( this );

						if (editor == currentEditor)
						{
							setCurrentEditor(null);
						}

						if (canEditInProject(resource))
						{
							NdDevProjectResource proj = resource.getProject();
							if (proj != null)	releaseProject(proj);
						}
					}
					break;
			}
		}
	}

    //-----------------
	//from NdDevDockingListener
	//-----------------
	@Override
	public void onNdDevDockingEvent( DockingEvent e )
	{
		 // Only resource editors are handled. Docking records that editors are docked in the
		 // properties; undocking records the opposite and issues a new edit request for the
		 // editor's resource.
		 NdDevProperties  pro = getProperties2();

		final Component comp = e.getComponent();
		if ( !( comp instanceof NdDevResourceEditor ) )
		{
			return;
		}

		switch ( e.getId() )
		{
			case DockingEvent.DOCKED:
				pro.setEditorsDockState( true );
				break;

			case DockingEvent.UNDOCKED:
				pro.setEditorsDockState( false );
				NdDevResource resource = ((NdDevResourceEditor)comp).getEditedResource();
				getEditChannel().requestEdit(this, resource, null, null, false );
			break;
		}
	}

	/**
	 * The docks of open editors. They are added in addEditor, removed when a dock reports its
	 * editor closed, and emptied by closeAllDocks. getResourceListeners synchronizes on this
	 * Vector.
	 */
	private Vector editorPanels = new Vector();


	//-----------------
	//from DevResourceEditorBase
	//-----------------
	public static String getEditorTitle( NdDevResource resource )
	{
		// The plain title, without the modified prefix.
		return buildEditorTitle( resource, false );
	}

	public static String getImageName( NdDevResource resource )
	{
		return resource.getImageBaseName();
	}

	private static String getModifiedTitle( NdDevResource resource )
	{
		return buildEditorTitle( resource, true );
	}

	/**
	 * Prefixed to the title of a modified storage container.
	 */
	final static String MODIFIED_PREFIX = "* ";

	/**
	 * Example: display path "a/b", a modified container, entity type "rule", current version and
	 * writable gives "* a / b [Rule]". The localized entity type must be non-empty, since
	 * substring(0,1) throws on an empty string.
	 */
	private static String buildEditorTitle( NdDevResource resource, boolean modified )
	{
		StringBuffer buf = new StringBuffer();
		if ( modified && resource.isStorageContainer() && resource.isModified() )
		{
			buf.append( MODIFIED_PREFIX );
		}
		String n = resource.getDisplayPath();
		if ( n != null )
		{
			final char[] str = n.toCharArray();
			for ( int i = 0; i < str.length; i++ )
			{
				char c = str[i];
				// Each slash is widened to " / "; a null display path adds nothing.
				if ( c == '/' )
				{
					buf.append( " / " );
				}
				else
				{
					buf.append( c );
				}
			}
		}
		// An older version adds " (", the localized VersionID label, a space, the version id and
		// ")".
		if (resource.isOlderVersion())
		{
			buf.append(" (");
			buf.append(NdStrings.get("VersionID"));
			buf.append(' ');
			buf.append(resource.getLocalizedVersionID());
			buf.append(')');
		}
		n = resource.getLocalizedEntityType();

		// Only the first character is upper-cased; the rest of the entity type keeps its case.
		String firstLetter = n.substring(0,1);
		String rest = n.substring(1);
		n = firstLetter.toUpperCase() + rest;

		buf.append( " [" );
		buf.append( n );
		buf.append( "]" );
		// A read-only resource adds a space and the localized read-only flag after the bracketed
		// type.
		if (resource.isReadOnly())
		{
			buf.append(' ');
			buf.append(NdStrings.get("ReadOnlyTitleFlag"));
		}

		return buf.toString();
	}

	/**
	 * Builds a dock whose title bar shows the modified title and the small image. The dock is
	 * placed at 100,100 and sized to the current card container, and its own EditorEventHandler is
	 * attached.
	 */
	private DockManager createEditorPanel( NdDevResourceEditor editor )
	{
		NdDevResource resource = editor.getEditedResource();

		DockTitleBar bar = new DockTitleBar(getBuilderContext());

		bar.setTitleVisible( true );
		String title = getModifiedTitle( resource );
		bar.setTitleText( title );
		bar.setSmallImage(resource.getSmallImage());

		DockManager dock = new DockManager(getBuilderContext());

		dock.setTitleBar2(bar);

		dock.setContents2(editor);
		Dimension size = getBuilderFrame().getCardContainer().getSize();

		dock.setBounds( 100, 100, size.width, size.height );

		EditorEventHandler handler = new EditorEventHandler();
		dock.addDockListener( handler );
		return dock;
	}

	private DockManager findDock( NdDevResource resource )
	{
		// Returns the first dock whose editor edits this exact object, checked in dock order, and
		// null when there is none. Query instances must also agree on isNonPersistent.
		for ( int i = 0; i < editorPanels.size(); i++ )
		{
			DockManager m = (DockManager) editorPanels.elementAt( i );
			NdDevResourceEditor editor = (NdDevResourceEditor) m.getContents2();
			if ( editor != null && editor.getEditedResource() == resource )
			{
				if ( !( resource instanceof NdDevRomQueryInstanceResource ) )
				{
					return m;
				}
				final NdDevRomQueryInstanceResource inst1 = (NdDevRomQueryInstanceResource) resource;
				final NdDevRomQueryInstanceResource inst2 = (NdDevRomQueryInstanceResource) editor.getEditedResource();
				if ( inst1.isNonPersistent() == inst2.isNonPersistent() )
				{
					return m;
				}
			}
		}

		return null;
	}

	private NdDevResourceEditor findOpenEditor( NdDevResource resource )
	{
		// Resources that need a modal editor never count as open, so each request for them builds
		// and shows a new dialog editor.
		if ( !resource.isModalEditorRequired() ) // not open as window
		{
			DockManager m = findDock( resource );
			if ( m != null )
			{
				return (NdDevResourceEditor) m.getContents2();
			}
		}
		return null;
	}

	/**
	 * Picks the first public constructor that has one parameter for which
	 * NdBaseObject.isAssignableFrom accepts the context class. The order of getConstructors is not
	 * specified, and having none throws a RuntimeException.
	 */
	private Constructor findContextConstructor( Class cls )
	{
		Constructor result = null;
		Constructor[] constructors = cls.getConstructors();
		for ( int i = 0; i < constructors.length; i++ )
		{
			Class[] params = constructors[i].getParameterTypes();
			if ( params.length == 1 && NdBaseObject.isAssignableFrom( params[0], NdAdvisorBuilderContext.class ) )
			{
				result = constructors[i];
				break;
			}
		}
		if ( result == null )
		{
			throw new RuntimeException( "No BuilderContext constructor for " + cls.getName() );
		}
		return result;
	}




	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResourceEditor getEditorOf( NdDevResource resource )
	{
		NdDevResourceEditor editor;
		try
		{
			// The busy cursor is hidden in finally, even if building the editor throws. The editor
			// is built as a top-level editor and is docked unless the resource needs a modal
			// editor.
			showBusyCursor2();
			editor = getOrCreateEditor( resource, true );
			if ( !resource.isModalEditorRequired() ) // not open as window
			{
				addEditor(editor);
			}
		}
		finally
		{
			hideBusyCursor2();
		}
		return editor;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void addEditor(NdDevResourceEditor editor)
	{
		// A null editor, from a resource with no usable editor class, is ignored.
		if (editor == null)
			return;

		// The editor becomes current before its dock is built.
		setCurrentEditor(editor);

		DockManager m = createEditorPanel( editor );
		if ( m != null )
		{
			editorPanels.addElement( m );
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResourceEditor getOrCreateEditor( NdDevResource resource, boolean topLevel )
	{
		// A resource without an editor class name has no editor, and null is returned.
		String editorCls = resource.getEditorClassName();
		if ( editorCls == null )
		{
			return null;
		}
		try
		{
			Class cls = getBuilderContext().getClassLoading().classForName( editorCls );
			Object[] args = new Object[1];
			args[0] = getBuilderContext();
			// The constructor gets the builder context as its only argument. Classes whose
			// instances are not AWT Components are rejected with null.
			NdDevResourceEditor editor = (NdDevResourceEditor) findContextConstructor( cls ).newInstance( args );
			if ( !( editor instanceof Component ) )
			{
				return null;
			}
			// For adapters, registration, the top-level flag and the component build happen before
			// setEditedResource. The toolbar refresh and tab-change call need the resource and so
			// come after it.
			if (editor instanceof NdDevResourceEditorAdapter)
			{
				((NdDevResourceEditorAdapter)editor).updateRegistration(resource);
				((NdDevResourceEditorAdapter)editor).setTopLevelEditor (topLevel);
				((NdDevResourceEditorAdapter)editor).buildEditorComponents(resource);
			}
			
			editor.setEditedResource( resource );

			if (editor instanceof NdDevResourceEditorAdapter)
			{
				NdDevResourceEditorAdapter a = (NdDevResourceEditorAdapter) editor;
				if (a.isTopLevelEditor())
				{
					a.refreshToolbar();
				}
				if (a.getRegistered() == true)
				{
					a.onTabChanged();
				}
			}
			return editor;

		} catch ( ClassNotFoundException e )
		{
			// A missing editor class is only logged and leads to null. The other reflection
			// failures are rethrown wrapped.
			this.getResourceManager2().getErrorManager().logException( e );
		} catch ( IllegalAccessException e )
		{
			throw new NdWrappedRuntimeException( e );
		} catch ( InstantiationException e )
		{
			throw new NdWrappedRuntimeException( e );
		} catch ( InvocationTargetException e )
		{
			throw new NdWrappedRuntimeException( e );
		}
		return null;
	}


	private NdDevResource resolveEditTarget(NdDevResource resource)
	{
		// Gives null for a null resource, for a resource with no edit target and for a deleted
		// project item, so that no editor is opened for these.
		if (resource == null)
			return null;

		NdDevResource resourceToEdit = resource.getResourceToEdit();
		if (resourceToEdit == null)
			return null;
		else if (resourceToEdit instanceof NdDevDeletedProjectItemResource)
			return null;

		return resourceToEdit;
	}


	private NdDevResourceEditor openResourceEditor(NdDevResource resource, boolean parentOK, NdDevResourceField requestedField)
	{
		// rClone keeps the requested resource for logging and as currentResource, while resource
		// becomes the edit target.
		NdDevResource rClone = resource;
		resource = resolveEditTarget(resource);

		if (resource == null)
			return null;

		NdDevResourceEditor editor = findOpenEditor(resource);

		if (editor == null)
		{
			// When the target has no editor class and is not a container, its storage container's
			// open editor is reused and the container becomes the resource edited. Only then does
			// getEditorOf build a new editor.
			if (resource.getEditorClassName() == null) 
			{
				if (!resource.isStorageContainer())
				{
					NdDevResource storageContainer = resource.getStorageContainer();
					editor = findOpenEditor(storageContainer);
					if (editor != null)
						resource = storageContainer;
				}
			}
		
			if (editor == null)
				editor = getEditorOf(resource);
		}
	 

		if (editor != null)
		{
			String message = "Open editor[" + editor.getClass().getName() + "] for resource:" + (currentResource != null ? currentResource : rClone).getName();
			Logging.getInstance().log(message, NdLogLevel.FINEST, this.getClass().getName());

			// Modal resources and field edits (parentOK) open in a dialog. currentResource holds
			// the requested resource only while the dialog runs and is restored in finally.
			if (resource.isModalEditorRequired() || parentOK)
			{
        NdDevResource oldCurrentResource = currentResource;

        try {
				  currentResource = rClone;
          // The editor must be an NdDevResourceEditorDefaultAdapter here, or the cast throws.
          showResourceEditorDialogFor(getBuilderContext().getMainFrame(),resource, (NdDevResourceEditorDefaultAdapter)editor,getModifiedTitle(resource),null, requestedField);
        }
        finally {
          currentResource = oldCurrentResource;
        }
			}
			else // not a popup editor
			{
				// In the docked case the requested resource stays current. The dock, if any, is
				// focused before edit listeners are told the editor is open.
				currentResource = rClone;
				DockManager dock = findDock( resource );
				if ( dock != null )
				{
					dock.setFocus();
				}
				setCurrentEditor(editor);
				getEditChannel().notifyEditorOpened( getBuilderContext(), currentResource );
			}
		}
		else
		{
			//resource has no editor 
			setCurrentEditor( null );
		}
		return editor;
	}

	@Override
	public NdDevResourceEditor createEditor(NdDevResource r)
	{
    
		// Opens the resource in its docked editor, or in a dialog when the resource needs a modal
		// editor.
		return openResourceEditor(r, false, null);
	}

	/** A resource edited without a wizard opens in its own editor (a dialog when it needs one). */
	public NdDevResourceEditor useResource(NdDevResource r)
	{
		return createEditor(r);
	}

	@Override
	public NdDevResourceEditor createFieldEditor(NdDevResource r, NdDevResourceField field)
	{
		// parentOK is true, so field edits always open in a dialog focused on the requested field.
		return openResourceEditor(r, true, field);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void attachEditor( NdDevResourceEditor editor )
	{
		if ( editor == null )
		{
			return;
		}

		NdDevResource resource = editor.getEditedResource();

		// Precondition: the editor's resource must have a dock, since findDock's result is used
		// without a null check.
		findDock( resource ).setFocus();

		setCurrentEditor(editor);

		getEditChannel().notifyEditorOpened( getBuilderContext(), resource );

	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void detachEditor( NdDevResourceEditor editor )
	{
		if ( editor != null )
		{
			NdDevResource resource = editor.getEditedResource();
			if ( null != resource && !resource.isDisposed() )
			{
              // The pending edit is validated against the focus owner of the editor's window. It
              // is skipped when the resource is null or disposed, or when the editor is in no
              // window.
              Window w = NdUtil.getWindow((Component)editor);
        
        if (w != null) {
					editor.validateEdition(w.getFocusOwner());
        }
			}
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void saveAll()
	{
		// Only the current editor's pending edit is validated; nothing is written here.
		if ( currentEditor != null )
		{
			try
			{
				detachEditor( currentEditor );
			} catch ( RuntimeException e )
			{
				// Validation errors are shown only while a deletion is in progress (eventResource
				// set) and the editor edits a different resource; in all other cases they are
				// dropped.
				if (!(eventResource == null || currentEditor.getEditedResource() == eventResource))
					getErrorManager().showException( e );
			}
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void revertAll()
	{
		saveAll();

		// After validation, a pending rename in the explorer tree is committed when the tree has
		// focus and the current resource's name can be edited.
		Component current = getCommandManager2().getCurrentComponent();
		NdDevResource res = getCommandManager2().getCurrentResource();
		if ( current instanceof ExplorerTree && res != null && res.isNameEditable())
			( (ExplorerTree) current ).validateCellEdit();
	}


	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public boolean isModified()
	{
		// Pending edits are validated first so that the session's unsaved-change flag includes
		// them; this getter therefore has side effects.
		revertAll();
		return getSessionManager2().hasUnsavedChanges();
	}

	/**
	 * The locator from the last deployTemplate. It is cleared by dispose and when the project
	 * closes.
	 */
	private CompilationAnnotation entityLocator = null;

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void deployTemplate(CompilationAnnotation entityLocator)
	{
		this.entityLocator = entityLocator;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdPromEntityContent getEntityAt(NdSourcePosition pos)
	{
		// Without a deployed locator or an open project there is no entity. Otherwise the locator
		// searches the begin and end indexes of pos.
		if (entityLocator == null)
			return null;

		NdDevProjectResource project = getProjectManager2().getProjectResource();
		if (project == null)
			return null;

		return entityLocator.findEntityContent(pos.getBegIndex(), pos.getEndIndex());
	}
	

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevResource getResourceAt(NdSourcePosition pos)
	{
		NdDevResource result = null;

		// The entity found at the position is mapped back to its resource within the current
		// project; null at either step gives null.
		final NdPromEntityContent content = getEntityAt(pos);
		if (content != null)
		{
			NdDevProjectResource project = getProjectManager2().getProjectResource();
			if (project == null)
				return null;

			result = getResourceManager2().findResourceForContent(project, content);
		}
		return result;
	}

	public NdDevResource findResource(NdSourcePosition pos)
	{
		return getResourceAt(pos);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevBlockResource getBlockByName(String name)
	{
		// Relies on getProjectResource being non-null.
		return getProjectResource().findBlockResource(name);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdPromEntityContent getEntityByName(String name)
	{
		final NdDevBlockResource result = getBlockByName(name);
		
		// The block's wrapped object is cast to NdPromEntityContent; a missing block gives null.
		if (result != null)
			return (NdPromEntityContent) result.getWrappedObject();

		return null;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void selectField(NdDevResource resource, NdDevResourceField field)
	{
		// Passing -1 for both indexes requests the field without a text range.
		focusField(resource, field, -1, -1);
	}

	private void focusField(final NdDevResource resource, final NdDevResourceField field, final int begIndex, final int endIndex)
	{
		// Without a current editor the request is dropped, so callers open the editor first.
		if ( currentEditor == null )
		{
			return;
		}

		currentEditor.focusOnField( resource, field, begIndex, endIndex );
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void goToFieldPosition(NdDevResource resource, NdDevResourceField field, NdSourcePosition sourcePosition)
	{
		if (field != null)
		{
			// With a field given, the positions are passed as they are, or -1 when there is no
			// position.
			if (sourcePosition != null)
			{
				focusField(resource, field, sourcePosition.getBegIndex(), sourcePosition.getEndIndex());
			}
			else
				focusField(resource, field, -1, -1);
		}
		else
		{
			// Without a field, an SRL resource supplies its own position when none is given and
			// then finds the field named at that position. The range is made relative to the
			// field. Example: a position 120 to 130 in a field starting at 100 selects 20 to 30.
			boolean descendatOfSrl = resource instanceof NdDevSrlResource;
			if (sourcePosition == null && descendatOfSrl)
				sourcePosition = ((NdDevSrlResource)resource).getSourcePosition2();

			if (descendatOfSrl)
			{
				field = ((NdDevSrlResource)resource).getNameFieldAt(sourcePosition);
				if (field == NdDevResource.FIELD_NAME)
				{
					// The name field is focused without a range.
					focusField(resource, field, -1, -1);
				}
				else if (field != null)
				{
					NdSourcePosition fieldPos = ((NdDevSrlResource)resource).getFieldPosition(field);
					focusField(resource, field, sourcePosition.getBegIndex() - fieldPos.getBegIndex(), sourcePosition.getEndIndex() - fieldPos.getBegIndex());
				}
				else
					focusField(resource, null, -1, -1);
			}
			else
				focusField(resource, null, -1, -1);
		}
	}

	/**
	 * Set only for the duration of handleResourceDeleted and read by saveAll to decide whether to
	 * show errors.
	 */
	private NdDevResource eventResource;

	private NdDevResource resolveEventResource(NdDevEditEvent event)
	{
		final NdSourcePosition sourcePosition = event.getSourcePosition();
		NdDevResource resource = event.getResource();
		// While all docks are being closed, edit requests are dropped.
		if (closingAllEditors)
			return null;
		
		if (resource == null && sourcePosition == null)
			return null;

		// With only a position, the resource comes from the deployed locator through
		// getResourceAt.
		if (resource == null)
			resource = getResourceAt(sourcePosition);

		if (resource == null)
			return null;


		// For an up-to-date instance file, the file resource is unloaded so that its linked
		// resource is rebuilt. A synthetic event resource is then mapped onto the rebuilt tree:
		// the new root itself when name and class match, otherwise a lookup by name and class. If
		// that lookup fails, null is returned.
		if (resource.getStorageContainer() instanceof NdDevInnovatorInstanceFileResource)
		{
			NdDevInnovatorInstanceFileResource fileResource = (NdDevInnovatorInstanceFileResource) resource.getStorageContainer();
			if (fileResource.isUpToDate())
			{
				NdDevResource cached = fileResource.getLinkedResource();
				getProjectManager2().unloadFileResource(fileResource);
				NdDevResource reloaded = fileResource.getLinkedResource();
				if (reloaded != cached && resource.isSynthetic())
				{
					if (reloaded.getName().equals(resource.getName())
						&& reloaded.getClass() == resource.getClass())
					{
						resource = reloaded;
					}
					else
					{
						resource = reloaded.lookupResourceByName(resource.getName(), resource.getClass());
						if (resource == null)
							return null;
					}
				}
			}
		}
		return resource;
	}

	private void handleEditEvent(NdDevEditEvent e)
	{
		final NdDevResource resource = resolveEventResource(e);
		if (resource == null) 
			return;

		// Logically deleted entries show an error dialog instead of opening.
		if (resource.isLogicallyDeleted())
		{
			getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.format("EntryIsLogicallyDeleted", resource.getDisplayName()));
			return;
		}

		// currentResource is set before createEditor. After the call it is null only when no
		// editor was found, because setCurrentEditor(null) clears it, and that case stops here.
		currentResource = resource;

		resource.resetWriteAllowedCache(); // just in case.
		
		createEditor(resource);

		if (currentResource == null)
			return;
		if (currentEditor == null)
			return;

		// The field and position are applied only for editable requests; other requests just open
		// the editor.
		final boolean shouldPositionField = e.isEditable();
		final NdDevResourceField fieldHint = e.getResourceField();
		final NdSourcePosition sourcePosition = e.getSourcePosition();

		if (shouldPositionField)
		{
			goToFieldPosition(resource, fieldHint, sourcePosition);
		}

		// The tree uses the event's own resource when it has one, not the resolved one. The tree
		// is refreshed, when its state is not 1 and the resource has a counterpart in the project
		// context, before the resource is selected.
		NdDevResource resource2 = e.getResource() != null ? e.getResource() : resource;

		if (getBuilderFrame().getProjectPanel().getProjectTree().getState() != 1 && resource2.lookupCorrespondingResourceInProjectContext() != null)
			getBuilderFrame().getProjectPanel().getProjectTree().refresh();

		getBuilderFrame().getProjectPanel().selectResource(resource2);
	}

	public static boolean isEditableContainer(NdDevResource res)
	{
		// True for storage containers other than repository folders and sub-projects.
		return res.isStorageContainer() && !(res instanceof NdDevRepositoryFolderResource) && 
			   !(res instanceof NdDevSubProjectResource);
	}

	private NdIdeEditorInput createEditorInput(NdDevResource r, NdDevResource context)
	{
		NdIdeEditorInput e = null;
		NdRomEntry entry = null;
		// Project folders supply their directory entry; other resources supply their prom item.
		if (r instanceof NdDevProjectFolderResource)
			entry = ((NdDevProjectFolderResource)r).getDirectory2();
		else
			entry = r.getPromItem();

		if (entry != null)
		{
			// The context is passed only when it differs from r, so a resource never names itself
			// as context.
			NdDevResource argResource = (r == context) ? null : context;
			e = new NdIdeEditorInput(entry,
                                   r, 
                                   isEditableContainer(r), 
                                   argResource, 
                                   r.getDisplayName(), 
										         r.getEnabledImageBaseName(),
										         r.getComments());
		}
		else
		{
			// Without an entry, the prom item comes from the storage container, or else from the
			// current project. The edit target replaces r, and null is returned when there is no
			// target.
			final NdDevResource StgC = r.getStorageContainer();
			NdPromItem wrObj = null;
			if (StgC != null)
      {
  			wrObj = StgC.getPromItem();
      }
			if (wrObj == null)
			{
				NdDevProjectResource prj = getBuilderContext().getProjectManager().getProjectResource();
				if (prj != null)
					wrObj = prj.getPromItem();
			}

			NdDevResource res = resolveEditTarget(r);
			if (res != null)
			{
				NdDevResource argResource = (res == context) ? null : context;
				e = new NdIdeEditorInput(wrObj,
                                     res, 
                                     isEditableContainer(res), 
                                     argResource, 
                                     res.getDisplayName(), 
                                     res.getEnabledImageBaseName(),
									                   res.getComments());
			}
		}

		return e;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdIdeEditorInput getEditorInput(NdDevResource resource)
	{
		// With a null context the input carries no context resource, except when r is null too.
		return createEditorInput(resource, null);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void onNdDevEditEvent( NdDevEditEvent e )
	{
		switch ( e.getId() )
		{
			case NdDevEditEvent.REQUESTED:
				// Interactive, visible requests made while versioning is disconnected go to the
				// IDE when it has an actions callback. The break then skips handleEditEvent even
				// when no resource resolves.
				if (!e.isHidden() && getBuilderArgs().isInteractive()
						&& !getBuilderContext().getVersioning().isConnected())
				{
					NdIdeIntegrationContextActionsCallback callb =
						getBuilderContext().getBuilderIntegration().getActionsCallback();
					if (callb != null) 
					{
						NdDevResource res =  resolveEventResource(e);
						if (res != null) 
						{
							NdDevResource res2 = resolveEditTarget(res);

							NdIdeEditorInput input;
							String fieldName = null;
							NdSourcePosition sp = null;
							if (res2 != null)
							{
								// The field name and position are forwarded only for editable
								// requests.
								if (e.isEditable())
								{
									final NdDevResourceField fieldHint = e.getResourceField();
									if (fieldHint != null)
										fieldName = fieldHint.getName3();
									sp = e.getSourcePosition();
								}
								input = createEditorInput(res2, res);
								callb.editItem(input, fieldName, sp);
							}
						}
						break;
					}
				}
				// Other requests are opened inside the builder; event IDs other than REQUESTED are
				// ignored.
				handleEditEvent(e);
				break;
		}
	}

	/**
	 * True only during closeAllDocks, so resolveEventResource drops edit events fired while docks
	 * close.
	 */
	private boolean closingAllEditors = false;

	private void closeAllDocks()
	{
		closingAllEditors = true;
		// The live Vector is emptied before closing, and the loop walks a copy, so handler
		// removals do not disturb the iteration.
		Vector vector = (Vector)editorPanels.clone();
		editorPanels.removeAllElements();
		for (int i=0; i<vector.size(); i++)
		{
			DockManager m = (DockManager)vector.elementAt(i);
			closePanel(m);
		}
		closingAllEditors = false;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void onNdDevProjectEvent( ProjectEvent e )
	{
		// The resource manager sees every project event first. EVENT_CLOSED closes all editors and
		// drops the deployed locator.
		getResourceManager2().handleManagerEvent(e);
		switch (e.getId())
		{
			case ProjectEvent.EVENT_CLOSED:
				// Docks are closed before the current editor is cleared and the project view
				// refreshed.
				closeAllDocks();
				setCurrentEditor(null);
				getErrorManagerBase().refreshProjectView();
				entityLocator = null;
				break;
		}
	}

	private void handleResourceAdded(ResourceEvent event)
	{
		// Creations during session loading, query result sets and items, and synthetic resources
		// are ignored.
		if (getSessionManager2().isLoading())
			return;

		final NdDevResource resource = event.getResource();

		if (resource instanceof NdDevRomQueryResultSetResource
		 || resource instanceof NdDevRomQueryResultItemResource)
			return;

		if (resource.isSynthetic())
			return;

		// New resources are selected in the project panel unless the event is forced or comes from
		// the instantiation model listener.
		if (!event.isForced() && !(event.getSource() instanceof NdDevInstantiationModelListener))
		{
			getBuilderFrame().getProjectPanel().selectResource(resource);
		}

		// A resource created already modified turns validation back on.
		if (resource.isModified())
		{
            getResourceManager2().setValidationEnabled(true);
        }

		getBuilderFrame().refreshLayout();
	}

	private void updateEditorTitle(NdDevResource resource)
	{
		// Only docked resources have titles. The dock and the layout are updated only when the
		// text actually changes.
		DockManager dock = findDock( resource );
		if ( dock != null )
		{
			final String oldTitle = dock.getTitleBar2().getTitle();
			final String newTitle = EditorManager.getModifiedTitle( resource );
			if (!newTitle.equals(oldTitle))
			{
				dock.setTitle( newTitle );
				getBuilderFrame().getDockLayout().updateTitle( dock, newTitle );
			}
		}
	}

	/**
	 * Starts at the parent, so src itself is never returned. Returns the nearest enclosing
	 * top-level editor, or null.
	 */
	private NdDevResourceEditor findTopLevelEditor(Component src)
	{
		Component comp = src;
		do 
		{
			Component parent = comp.getParent();
			if (parent instanceof NdDevResourceEditor && ((NdDevResourceEditor)parent).isTopLevelEditor())
				return (NdDevResourceEditor)parent;
			comp = parent;
		} while (comp != null);

		return null;
	}

	private void handleResourceModified(ResourceEvent event)
	{
		Object src = event.getSource();
		NdDevResource resource = event.getResource();
		// Update the editor title
		final NdDevResourceEditor editor = findOpenEditor( resource );
		// The title is refreshed here only when the resource reports itself unmodified, which
		// drops the "* " prefix.
		if ( editor != null && !resource.isModified() )
		{
			updateEditorTitle( resource );
		}
		// Re-set the edited resource of every open editor containing the
		//  ruleflow template element of a modified ruleflow item
		if (!event.isForced() && isRuleflowItem(resource.getParentResource()))
		{
			final NdDevInstantiationElementResource ruleflowTemplateElement =
				findRuleflowTemplate(resource);
			if (ruleflowTemplateElement != null)
			{
				final DockManager[] listeners = getEditorManager().getResourceListeners();
				for (int i=0; i<listeners.length; i++)
				{
					Dockable dockable = listeners[i].getContents2();
					if (!(dockable instanceof NdDevResourceEditor))
						continue;
					NdDevResourceEditor rEditor = (NdDevResourceEditor) dockable;
					final NdDevResource rEditorResource = rEditor.getEditedResource();
					if (ruleflowTemplateElement.isDescendentOf(rEditorResource))
						rEditor.setEditedResource(rEditorResource);
				}
			}
		}

		resource.resetWriteAllowedCache();

		final NdDevResourceField field = event.getField();
		if (field != null)
		{
			NdDevEditorField smartFieldSource = null;
			if (src instanceof NdDevEditorField)
				smartFieldSource = (NdDevEditorField)src;
			if (editor != null)
			{
				// The editor's resource is not set again in three cases: a nested property change
				// to the management field of the instance file the editor edits; a change from the
				// change handler with no old or new value on the global structured instance the
				// editor edits; and a change that came from the editor field bound to this same
				// resource and field.
				boolean bypassSetResource = false;
				if ((src instanceof NdDevResource.NestedPropertyField) 
					&& editor instanceof NdDevInnovatorInstanceFileResourceEditor
				    && resource instanceof NdDevInnovatorInstanceFileResource
					&& field instanceof NdDevResource.EntryManagementPropertiesField
					&& editor.getEditedResource() == resource)
					bypassSetResource = true;
				else if (src instanceof NdDevInnovatorResourceChangeHandler
					&& editor instanceof NdDevInnovatorInstanceFileResourceEditor
					&& resource instanceof NdDevGlobalStructuredInstanceResource
					&& editor.getEditedResource() == resource
					&& (event.getNewValue() == null && event.getOldValue() == null))
					bypassSetResource = true;
				else  if (smartFieldSource != null 
					&& smartFieldSource.getEditedResource2() == resource
					&& smartFieldSource.getResourceField2() == field)
				{
					bypassSetResource = true;
				}

				// A rename of an innovator instance that did not come from an editor field skips
				// the full refresh.
				boolean bypassRefresh = false;
				if (smartFieldSource == null 
					&& field == NdDevResource.FIELD_NAME 
					&& (resource instanceof NdDevInnovatorInstanceResource)
					)
				{
					bypassRefresh = true;
				}

				if (bypassSetResource || bypassRefresh)
				{
					// When such a renamed field is locked, only its component is rebound instead
					// of the whole editor.
					if (bypassRefresh && field.isLocked(resource))
					{
						Component editorField = editor.findResourceFieldComponent(resource, field);
						if (editorField instanceof NdDevEditorField)
							((NdDevEditorField)editorField).setEditedResource(resource);
					}
				}
				else
				{
					editor.setEditedResource(resource);
				}
				// When the change came from an editor field, the editor of that field's resource
				// is refreshed and retitled, unless it is the top-level editor that contains the
				// source component.
				if (smartFieldSource != null)
				{
					NdDevResource ancestorResource = smartFieldSource.getEditedResource2();
					NdDevResourceEditor ancestorEditor = findOpenEditor(ancestorResource);
					NdDevResourceEditor topEditor;
					if (src instanceof Component)
						topEditor = findTopLevelEditor((Component)src);
					else 
						topEditor = editor;
					if (ancestorEditor != null && ancestorEditor != topEditor)
					{
						ancestorEditor.setEditedResource(ancestorResource);
						updateEditorTitle(ancestorResource);
					}
				}
			}
		}
		// Outside loading, changes to resources needed for compilation turn validation back on.
		if (!getSessionManager2().isLoading() && resource.isNeededForCompile())
		{
    		getResourceManager2().setValidationEnabled(true);
		}

		getBuilderFrame().refreshLayout();

	}

	private boolean isRuleflowItem(NdDevResource res)
	{
		// Walks up through instantiation-element ancestors. It is true when any element that is
		// neither valued nor a list has an instance name in the ruleflow-item metaphor family, and
		// it stops at the first ancestor that is not an element.
		if (res instanceof NdDevInstantiationElementResource)
		{
			final NdDevInstantiationElementResource elem = (NdDevInstantiationElementResource) res;
			final NdInstantiationElement e = elem.getInstantiationElement();
			if (!e.isValued() && !e.isList())
			{
				String iName = elem.getInstanceName();
				if (NdMetaphorSupport.isRuleflowItemMetaphorFamily(iName))
					return true;
			}

			return isRuleflowItem(elem.getParentResource());
		}

		return false;
	}

	private NdDevInstantiationElementResource findRuleflowTemplate(NdDevResource res)
	{
		// Returns the nearest element, the resource itself included, that is neither valued nor a
		// list and whose instance name is "Ruleflow Template"; otherwise null.
		if (res instanceof NdDevInstantiationElementResource)
		{
			final NdDevInstantiationElementResource elem = (NdDevInstantiationElementResource) res;
			final NdInstantiationElement e = elem.getInstantiationElement();
			if (!e.isValued() && !e.isList())
			{
				String iName = elem.getInstanceName();
				if (iName != null && iName.equals("Ruleflow Template"))
					return elem;
			}
			return findRuleflowTemplate(elem.getParentResource());
		}

		return null;
	}

	private void handleResourceDeleted(ResourceEvent event)
	{
		final NdDevResource resource = event.getResource();

		try
		{
			// eventResource is set for the duration of the deletion so that saveAll shows
			// validation errors of other editors, and it is cleared in finally.
			eventResource = resource;
	
			// Closes the editors of the deleted resource and of all its descendants.
			focusResource(eventResource);
			// When no dock is left but an editor is still current, it is cleared if its resource
			// is not modal, or if it is the deleted resource.
			if (currentEditor != null && editorPanels.size() == 0)
			{
				NdDevResource r = currentEditor.getEditedResource();
				if (!r.isModalEditorRequired() || r == eventResource)
					setCurrentEditor(null);
			}
			 
			getErrorManagerBase().refreshResource(resource);
		}
		finally
		{
			eventResource = null;
		}
	}

	private void handleResourceRefreshed(ResourceEvent event)
	{
		// Saving refreshes the dock title, dropping the modified prefix, and the layout.
		updateEditorTitle(event.getResource());
		getBuilderFrame().refreshLayout();
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void onNdDevResourceEvent(ResourceEvent event)
	{
		// Events without a resource are dropped before the resource manager sees them. The manager
		// handles each event before the editor-side reaction, and other IDs are ignored.
		if (event.getResource() == null)
			return;

		getResourceManager2().handleResourceEvent(event);
		switch ( event.getId() )
		{
			case ResourceEvent.CREATED:
				handleResourceAdded(event);
				break;
	
			case ResourceEvent.DELETED:
				handleResourceDeleted(event);
				break;

			case ResourceEvent.MODIFIED:
				handleResourceModified(event);
				break;

			case ResourceEvent.SAVED:
				handleResourceRefreshed(event);
				break;
		}
	}

	/**
	 * The dialog's OK button validates the whole window depth-first. The first field that fails
	 * receives focus and validation stops there.
	 */
	class EditorValidationButton extends NdDialogFactory.EditorOKButton
	{
		@Override
		public boolean validateEditor()
		{
			Component comp = NdUtil.getWindow(this);
			return validateComponent(comp);
		}
		private boolean validateComponent(Component comp)
		{
			if (comp instanceof NdDevEditorTextField)
			{
				NdDevEditorTextField field = (NdDevEditorTextField)comp;
				// Text fields not bound to a resource are skipped.
				if (field.getEditedResource2() != null)
					if (!field.checkFieldValue())
					{
						comp.requestFocus();
						return false;
					}
			}
			else if (comp instanceof ResourceTextArea)
			{
				ResourceTextArea textArea = (ResourceTextArea)comp;
				NdDevTextResourceField field = (NdDevTextResourceField) textArea.getResourceField2();
				NdDevResource res = textArea.getEditedResource2();
				if (res != null )
				{
					NdTextContent discardNdTextContent = textArea.getContent();
					// A non-null result from the name manager means the text area's value is
					// rejected.
					if (getNameManager().checkField(textArea, res, field, field.getFieldValue(res), discardNdTextContent) != null)
					{
						comp.requestFocus();
						return false;
					}
				}
			}
			else if (comp instanceof Container)
			{
				Component comps[] = ((Container)comp).getComponents();
				for (int i = 0; i < comps.length; i++)
					if (!validateComponent(comps[i]))
						return false;
			}
			return true;
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void showEditorPanel(Component parent, NdDevResource editedResource, ResourceEditorPanel panel, String title, CommandToolBar toolbar)
	{
		// The panel is shown through the dialog path with no preset focus field, so the resource's
		// default focus field is used.
		showResourceEditorDialogFor(parent, editedResource, (Component) panel, title, toolbar, null);
	}

	/**
	 * Wraps a panel for a modal dialog. The panel sits in this editor, which uses a vertical
	 * BoxLayout, inside a CornerScrollPane, inside a DialogContentPanel with the optional toolbar
	 * at the top. The dialog shows that outer content panel.
	 */
	private static final class DialogResourceEditor extends NdDevResourceEditorDefaultAdapter 
        implements HelpComponentHolder
	{
		private final Component wrappedPanel;
    	
		private final class DialogContentPanel extends JPanel implements HelpComponentHolder
		{
			private DialogHelper propertyPage;
			DialogContentPanel(LayoutManager mgr)
			{
				super(mgr);
			}
			@Override
			public DialogCallback getHelpHost()
			{
				return propertyPage;
			}
			
            @Override
            public void setHelpHost(DialogContent propertyPage)
            {
                // The dialog content is wrapped in a DialogHelper, which getHelpHost then returns.
                this.propertyPage = new DialogHelper(propertyPage);
            }
		}
		
		DialogResourceEditor(NdDevResource resource, Component panel,CommandToolBar toolbar, NdAdvisorBuilderContext builderContext)
		{
			super(builderContext);

			JPanel contentPanel = new DialogContentPanel(new BorderLayout(10,10));
      
			if (toolbar != null)
				contentPanel.add(toolbar,BorderLayout.NORTH);

			// While the constructor runs, wrappedPanel is still null, so this call only reaches
			// the base class setter.
			setEditedResource(resource);

			setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
			setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
			add(panel);

			contentPanel.add(new CornerScrollPane(this),BorderLayout.CENTER);

			wrappedPanel = contentPanel;			
		}
	    @Override
	    public void setEditedResource(NdDevResource resource)
	    {
		     if (wrappedPanel instanceof ResourceEditorPanel)
		          ((ResourceEditorPanel)wrappedPanel).setEditedResource(resource); 
		     else if (wrappedPanel instanceof NdDevResourceEditor)
		          ((NdDevResourceEditor)wrappedPanel).setEditedResource(resource);

	          super.setEditedResource(resource);

	    }
		
		@Override
		public DialogCallback getHelpHost()
		{
			DialogCallback panel;
			// wrappedPanel is always a DialogContentPanel, so help requests are delegated to it.
			if (wrappedPanel instanceof HelpComponentHolder)
				panel = ((HelpComponentHolder)wrappedPanel).getHelpHost();
			else
				panel = null;
			return panel;
		}

        @Override
        public void setHelpHost(DialogContent propertyPage)
        {
            if (wrappedPanel instanceof HelpComponentHolder)
            {
                ((HelpComponentHolder)wrappedPanel).setHelpHost(propertyPage);
            }
        }
        public Component getWrappedPanel()
        {
        	return wrappedPanel;
        }
	}

	private void showResourceEditorDialogFor(final Component parent, final NdDevResource editedResource, final Component panel, String title, CommandToolBar toolbar, NdDevResourceField dialogFocusField)
	{
		// The panel is registered with the selection tracker for the life of the dialog and
		// unregistered in finally.
		RecursiveContainerListener rcl = getSelectionContext().getContainerListener();
		NdDevResourceEditor oldCurrent = currentEditor;
		try
		{
			rcl.registerRecursively((Container)panel);

			DialogResourceEditor dialogPanel = new DialogResourceEditor(editedResource,panel,toolbar, getBuilderContext());
			dialogPanel.setName("EditorDialogPanel");


			EditorValidationButton validationButton = new EditorValidationButton();
			Object option[] =
			{ 
				validationButton 
			};

			// The dialog wrapper becomes current so that selectField focuses inside it and
			// ActivationListener ignores window activations while it shows.
			currentEditor = dialogPanel;
      
			// A requested focus field wins; otherwise the resource's default focus field is
			// selected.
			NdDevResourceField defFocusField = dialogFocusField;
			if (defFocusField == null)
			{
				defFocusField = editedResource.getDefaultFocusField();
			}
			selectField(editedResource, defFocusField );

			getCommandManager2().setCommandStateLocked(false);

			getDialogFactory().showEditorDialog(parent, dialogPanel.getWrappedPanel(), title, null, 0,option,	validationButton);
		} finally
		{
			// The previous current editor is restored, and the panel is detached from the resource
			// so that it no longer follows it.
			currentEditor = oldCurrent;
			rcl.unregisterRecursively((Container)panel);

			if (panel instanceof ResourceEditorPanel)
			     ((ResourceEditorPanel)panel).setEditedResource(null);
			else if (panel instanceof NdDevResourceEditor)
			     ((NdDevResourceEditor)panel).setEditedResource(null);
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void showEditorDialog2(Component parent, NdDevResource editedResource, ReplaceableWizard wiz,ResourceEditorPanel panel, String dialogTitle, boolean canceled)
	{
		// The wizard receives the resource, and the resource channel targets the wizard only while
		// showModal runs. Both the channel target and the selection registration are reset in
		// finally.
		RecursiveContainerListener rcl = getSelectionContext().getContainerListener();
		try
		{
			rcl.registerRecursively((Container)panel);
			wiz.setObject(editedResource);
			getResourceChannel().setDialogTarget(wiz); 
			wiz.showModal(NdUtil.getFrame(parent, true), dialogTitle);
		} 
		finally
		{
			getResourceChannel().setDialogTarget(null);
			rcl.unregisterRecursively((Container)panel);
			panel.setEditedResource(null);
		}
	}

	private boolean isCurrentResourceDocked()
	{
		// True when the active dockable of the card panel belongs to the dock of the root
		// resource; with no root resource it is false.
		boolean docked = false;
		NdDevResource res = getRootResource();
		if (res != null)
		{
			Dockable d = getBuilderFrame().getCardContainer().getCardPanel().getActiveDockable();
			if (d != null)
			{
				DockManager dm = d.getDock();
				DockManager dock = findDock(res);
				if (dock == dm)
					docked = true;
			}
		}
		return docked;
	}

	private void dispatchSelection(final Object o, boolean topLevelEditor)
	{
		if (o == null)
			return;

		// Resources open through the edit channel; documentation resources open as help pages
		// instead.
		if (o instanceof NdDevResource)
		{
			NdDevResource resource = (NdDevResource)o;

			if (o instanceof NdDevProjectDocumentationResource)
			{
				final NdDevProjectDocumentationResource docRes = (NdDevProjectDocumentationResource)o;
				getBuilderContext().getHelpBrowser().showPage(docRes.getFileUrl());
			}
			else
			{
				// An already docked current resource is not reopened
				if (isCurrentResourceDocked()
						&& getRootResource() == resource
						&& !(resource instanceof NdDevInnovatorInstanceFileResource)
						&& !resource.isModalEditorRequired()
					)
				{
					return;
				}
			
				try
				{
					showBusyCursor2();

					NdDevResource toOpen = resource;
					if (toOpen.isLogicallyDeleted())
					{
						getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.format("EntryIsLogicallyDeleted", toOpen.getDisplayName()));
						return;
					}
					// A project item that is not locked is opened as a project first, and nothing
					// is opened when that fails.
					boolean projectItem = getProjectManager2().isProjectItem(toOpen);
					if (projectItem && !getProjectManager2().isProjectLocked(toOpen))
					{
						NdRomProject romProject = (NdRomProject) toOpen.getWrappedObject();
						toOpen = getResourceManager2().getProjectManager2().openProjectOnly(romProject, true);
						if (toOpen == null)
							return;
					}

					NdDevResource toEdit = toOpen.getCorrespondingResourceToEdit();


					// No resource to edit, or one that may not be read, shows a not-authorized
					// message. A disposed target is skipped silently.
					if  ( toEdit == null )
					{
						getDialogFactory().showInformationDialog(getBuilderFrame(), NdStrings.format("NotAuthorizedToReadEntry", resource.getDisplayName()));
						return;
					}

					if (toEdit.isDisposed())
					{
						return;
					}

					else if (!toEdit.isReadAllowed())
					{
						getDialogFactory().showInformationDialog(getBuilderFrame(), NdStrings.format("NotAuthorizedToReadEntry", toEdit.getDisplayName()));
						return;
					}

					// The current command must also be authorized for the target before it is
					// opened.
					if (!getAdvisorBuilderACManager2().
                            checkCommandAuthorized(getBuilderContext(), getCommandManager2().getCommandContext().getCommandId(), toEdit))
					{
						return;
					}

					getEditChannel().openResource(this, toEdit,null,null, true,topLevelEditor);

				} catch (NdRomRuntimeException e)
				{
					// Repository exceptions go to the innovator exception manager together with
					// the selected resource; other runtime exceptions are shown.
					if (e.getException() instanceof NdRomException)
					{
						getInnovatorExceptionManager().handleRomException((NdRomException)e.getException(), resource);
					}
					else
					{
						showException( e );
					}
				} finally
				{

					hideBusyCursor2();
				}
			}
		}
		else if (o instanceof BreakpointBase)
		{
			// breakpoints are not opened
		}
		else if (o instanceof CompilationMessageItem)
		{
			try
			{
				showBusyCursor2();

				CompilationMessageItem m = (CompilationMessageItem) o;
				// Compilation messages are opened by source position alone, with no resource.
				getEditChannel().openResource(this, null, null, m.getSourcePosition(), true,topLevelEditor);
			}
			finally
			{
				hideBusyCursor2();
			}
		}
		else if (o instanceof BlockReference)
		{
			BlockReference b = (BlockReference)o;
			
			// A block reference opens only when the project has a block of that name.
			NdDevBlockResource block = getBlockByName(b.getBlockName());
			
			if (block != null)
				getEditChannel().openResource(this, block, null, null, true,topLevelEditor);
		}
		else if (o instanceof NdDevResourceLocator)
		{
			NdDevResourceLocator locator = (NdDevResourceLocator) o;
			NdDevResource res = locator.getResource();
			try
			{

				showBusyCursor2();

				// The locator's range becomes the position, and the locator's field is passed
				// along.
				NdSourcePosition pos = new NdSourcePosition(null, 0, locator.getRangeStart(), locator.getRangeEnd());

				getEditChannel().openResource(this, res, locator.getField(), pos, true,topLevelEditor);
			}
			finally
			{
				hideBusyCursor2();
			}
		}
		else if (o instanceof ResourceProblem)
		{
			try
			{
				showBusyCursor2();

				ResourceProblem m = (ResourceProblem) o;
				getEditChannel().openResource(this, m.getResource(), null, null, true,topLevelEditor);
			}
			finally
			{
				hideBusyCursor2();
			}
		}
		else if (o instanceof ResourceNode)
		{
			try
			{
				showBusyCursor2();

				ResourceNode m = (ResourceNode) o;
				getEditChannel().openResource(this, m.getResource(), null, m.getPosition(), true,topLevelEditor);
			}
			finally
			{
				hideBusyCursor2();
			}
		}
		else if (o instanceof SourceError)
		{
			try
			{
				showBusyCursor2();

				SourceError m = (SourceError) o;
				NdSourcePosition sp = m.getPosition();
				getEditChannel().openResource(this, null, null, sp, true,topLevelEditor);
			}
			finally
			{
				hideBusyCursor2();
			}
		}
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void handleSelection(Object o)
	{
		// Selections open editors as non-top-level; handleDeselection passes true.
		dispatchSelection(o, false);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void handleDeselection(Object o)
	{
		dispatchSelection(o, true);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public boolean canEdit(NdDevResource resource)
	{
		// Runs canOpen without selecting a resource afterwards.
		return canOpen(resource,false);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public boolean canOpen(NdDevResource resource, boolean selectResource)
	{
		NdDevResource parent = resource.getParentResource();

		// Stops at once when a plugin refuses the deletion.
		if (!getPluginSupport().canDeleteResource(resource))
		return false;

		NdDevInnovatorInstanceFileResource fileRes = null;
		boolean editorsClosed = false;
		// For a global structured instance, editorsClosed becomes true when its instance file has
		// a docked editor, which is reselected after the deletion.
		if (resource instanceof NdDevGlobalStructuredInstanceResource)
		{
			fileRes = NdDevResourceManager.findInnovatorInstanceFileAncestor(resource);
			editorsClosed = getEditorManager().getEditorFor(fileRes) != null;
		}

		if (resource instanceof NdDevRepositoryFolderResource)
		{
			NdDevResource editedProject = getProjectResource();
			// Deleting a folder that contains the current project asks first; a reply of 1 returns
			// false. Otherwise the project is closed, editors are refreshed and the tree selection
			// is cleared.
			if (isSameLocationPrefix(resource, editedProject))
			{
				NdAdvisorBuilderContext ctx = getBuilderContext();
				if (ctx.getDialogs().showYesNoDialog(ctx.getMainFrame(), NdStrings.get("ConfirmDeleteCurrentProject"), 2) 
					== 1)
				{
					return false;
				}

				getProjectManager2().closeCurrentProject();
				refreshEditors();
				getErrorManagerBase().refreshProjectView();
				getBuilderFrame().getProjectPanel().getProjectTree().clearSelection();
			}
		}

		if (getBuilderContext().getProjectManager().isProjectItem(resource)
				|| (resource instanceof NdDevProjectResource))
		{
			NdDevProjectResource project = getBuilderContext().getProjectManager().getProjectResource();
			if (project != null)
			{
				// A project item without a parent is looked up again by its repository location to
				// get a parented resource.
				if (parent == null)
				{
					final NdRomEntry romEntry = resource.getRomEntry();
					resource = getRepositoryManager().findResourceByLocation(romEntry.getLocation());
					parent = resource.getParentResource();
				}
				NdDevResource compare = resource;
				if (resource instanceof NdDevRepositoryItemResource)
					compare = resource.lookupCorrespondingResourceInProjectContext();

				// Deleting the current project, or its repository item, closes the project and
				// refreshes editors first.
				if (project.equals(compare))
				{
					getProjectManager2().closeCurrentProject();
					refreshEditors();
					getBuilderFrame().getProjectPanel().getProjectTree().clearSelection();
				}
			}
		}

		// A result of -2 returns true and -1 returns false, both without firing any event; any
		// other result is passed on as the delete result.
		int result = getResourceManager2().confirmDelete(resource,false);
		if (result == -2)
		{
			return true;
		}
		else if (result == -1)
		{
			return false;
		}

		if (editorsClosed)
		{
			getEditorManager().handleSelection(fileRes);
		}

		this.updateResourceProperty(resource, parent, result, this, selectResource);

		return true;
	}
	
  private void updateResourceEvent(NdDevResource resource, int deleteResult, boolean updateTree, Object source)
  {
      // The event is not marked as forced.
      fireResourceEvent(resource, deleteResult, updateTree, source, false);
  }
  
  private void fireResourceEvent(NdDevResource resource, int deleteResult, boolean updateTree, Object source, boolean forced)
  {
      // With updateTree set, the BOMs of a rules project are merged before the event fires.
      if (updateTree)
      {
        NdDevProjectResource project = getProjectManager2().getProjectResource();
        if (project != null)
        {
          NdPromProject proj = (NdPromProject) project.getWrappedObject();
          if (proj instanceof NdPromRulesProject)
            ((NdPromRulesProject)proj).mergeBoms();
        }
      }
	
      ResourceEvent re = new ResourceEvent(source, ResourceEvent.DELETED, resource, deleteResult);
      re.setForced(forced);
      // The event fires before the resource is torn down, so listeners still see a live resource.
      // Containers are then disposed, while other resources only stop listening.
      getBuilderContext().getResourceEvents().fireEvent(re);
      if (resource.isStorageContainer())
      {
        resource.dispose();
      }
      else
      {
        resource.unregisterAsListener();
      }

      // Deleting an external BOM refreshes the project's BOMs.
      if (resource instanceof NdDevExternalBomResource)
      {
        this.getProjectSupport().refreshBoms();
      }
  }

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void setResourceProperty(NdDevResource resource, int deleteResult, Object source)
	{
		updateResourceEvent(resource, deleteResult, true, source);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void updateResourceProperty(NdDevResource resource, NdDevResource nfolder, int deleteResult, Object source, boolean forced)
	{
		boolean updateTree = true;
		// A constructor argument removed from a class-provider container BOM skips the BOM merge.
		if (nfolder instanceof NdDevClassProviderContainerBomResource && resource instanceof NdDevCPCConstructorArgResource)
			updateTree = false;

		fireResourceEvent(resource, deleteResult, updateTree, source, forced);
	}

	/**
	 * Whole-segment prefix test. A project at "/repo/A/proj" matches a folder at "/repo/A".
	 */
	public boolean isSameLocationPrefix(NdDevResource deleteFolder, NdDevResource editedProject)
	{
		if (deleteFolder == null || editedProject == null)	//Not in a project context.
			return false;

		NdLocation loc1 = editedProject.getAbsoluteLocation();
		String firstLoc = loc1.toString();
		NdLocation loc2 = deleteFolder.getAbsoluteLocation();
		String secondLoc = loc2.toString();

		// The separator check keeps partial names from matching: a project "/repo/AB" does not
		// match folder "/repo/A", because "/repo/AB" does not start with "/repo/A/".
		if (firstLoc.equals(secondLoc)
			|| firstLoc.startsWith(secondLoc.endsWith("/") ? secondLoc : secondLoc + "/"))
			return true;

		return false;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public void showEditorDialog(Component parent, NdDevResource resource,
		NdDevSelectableResourceField field)
	{
		// Builds a label and a read-only combo box bound to the field and resource, shown in an
		// OK-only dialog.
		JPanel innerPanel = new JPanel(new BorderLayout(2, 2));
		innerPanel.add(new JLabel(NdStrings.get("ExecutionMode") + NdLocalizedConstants.getColon()), BorderLayout.WEST);

		NdDevEditorComboBox box = new NdDevEditorComboBox(getBuilderContext());
		box.setEditable(false);
		box.setResourceField2(field);
		box.setEditedResource(resource);

		innerPanel.add(box, BorderLayout.CENTER);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		panel.add(innerPanel, BorderLayout.NORTH);

		getDialogFactory().showEditorDialog(parent, panel, NdStrings.get("ExecutionMode"),
			null, 0, NdDialogFactory.ND_OK_OPTIONS, NdDialogFactory.ND_OK_OPTION);
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevRepositoryFolderResource getFolderOf(NdDevResource res)
	{
		if (res != null)
		{
			// Returns the resource itself or its nearest repository-folder ancestor, and null when
			// there is none.
			if (!(res instanceof NdDevRepositoryFolderResource))
				return getFolderOf(res.getParentResource());
		}
		if (res instanceof NdDevRepositoryFolderResource)
			return (NdDevRepositoryFolderResource) res;
		else
			return null;
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public boolean hasFolder()
	{
		return ( getProjectManager2().getProjectResource() != null );
	}

	//-----------------
	//from DevResourceEditorBase
	//-----------------
	@Override
	public NdDevRepositoryFolderResource getRootFolder()
	{
		NdDevRepositoryFolderResource parent = null;

		// Uses the selected folder, or else the folder of the selected resource. Failing both, it
		// falls back to the project folder when a project is open, or to the repository root.
		Object sel = getSelectionContext().getCurrentSelection();
		if (sel instanceof NdDevRepositoryFolderResource)
			parent = (NdDevRepositoryFolderResource) sel;
		else
			if (sel instanceof NdDevResource)
				parent = getFolderOf((NdDevResource) sel);

		if (parent == null)
		{
			if (hasFolder())
				parent = getProjectManager2().getProjectResource().
					getProjectFolderResource();
			else
				parent = getRepositoryManager().findRootFolder();
		}
		return parent;
	}

	//--------------------
	//from DevResourceEditorBase
	//--------------------
	@Override
	public final void openClassEditor(final Class resourceClass)
	{
		final NdDevProjectResource project = getBuilderContext().getProjectManager().getProjectResource();
		NdDevRepositoryFolderResource folder = getRootFolder();

		// isModified validates pending edits first. The method goes on only when the session then
		// reports unsaved changes, and creation also needs an open project.
		if (!isModified())
				return;

		if (project != null)
		{
			try
			{	
				// The new resource is made writable, added to the root folder and given a
				// generated unique name. Its name field is then opened for editing, and any
				// failure is shown.
				NdDevResource newResource = getResourceManager2().createResource(resourceClass);
				//all new resources are written
				newResource.setReadOnly(false);
				folder.addResource(newResource);

				newResource.setName(getNameManager().generateNewUniqueName(newResource));

				getResourceChannel().fireFlagEvent(this, newResource, false);
				getEditChannel().requestEdit(this, newResource, NdDevResource.FIELD_NAME, null, true);
			} 
			catch (Exception e)
			{
				showException( e );
			}
		}
	}

	@Override
	public NdDevResourceEditor[] getEditorsOpenFor(final NdDevResource rbc)
	{
		NdArrayList arr = new NdArrayList();
		collectEditors(new NdDevResourceFilter()
			{
				public boolean isResourceAllowed( NdDevResource r )
				{
					// Editors are selected by their resource's storage container; only editors
					// reporting isDirty are returned.
					return r != null 
						&& r.getStorageContainer() == rbc;
				}
			}, arr);
		NdArrayList edsToCheck = new NdArrayList();
		if (arr.size() > 0)
		{
		      for (int i=0; i<arr.size(); i++)
			  {
				  NdDevResourceEditor rde = (NdDevResourceEditor)arr.get(i);
				  if (rde != null)
				  {
					  if (rde.isDirty())
						  edsToCheck.addElement(rde);
				  }
			  }
		}
		NdDevResourceEditor[] edsArr = new NdDevResourceEditor[edsToCheck.size()];
		edsArr = (NdDevResourceEditor[])edsToCheck.toArray(edsArr);
		return edsArr;
	}

	/*
	 * The names below are the ones callers use for what this class holds under another name; each
	 * hands on to it.
	 */
	public EditorManager getNavigator()
	{
		return this;
	}

	/** The tab panel of the main frame's editors, and the manager under the names that lead to it. */
	public EditorManager getDockingArea()
	{
		return this;
	}

	public EditorManager getTabPanelHolder()
	{
		return this;
	}

	public EditorManager getDockingContext()
	{
		return this;
	}

	public EditorManager getDockingRoot()
	{
		return this;
	}

	public ResourceTabPanel getTabs()
	{
		// The card panel of the main frame's card container.
		return getResourceSelection().getCardPanel();
	}

	public ResourceTabPanel getResourceTabPanel()
	{
		return getTabs();
	}

	/** The dockable shown in the main frame. */
	public Dockable getRootDockable()
	{
		return getTabs().getActiveDockable();
	}

	public NdDevResourceEditor getEditorFor( Component tabComponent )
	{
		return getTabs().editorOf( tabComponent );
	}

	/** Closes a dockable's dock: undocked, then closed, which tears its editor down. */
	public void closeDockable( Dockable dockable )
	{
		// A dockable without a dock is left alone.
		DockManager dock = dockable.getDock();
		if ( dock != null )
		{
			dock.close();
		}
	}

	/** The docks of the editors. */
	public DockLayoutManager getEditorManagerPanel()
	{
		// The builder context's message manager serves as the dock layout of the editors.
		return getBuilderContext().getMessageManager();
	}

	/** The selection tracker: the focused component, its selection and the containers it watches. */
	public EditorTableBase getSelectionContext()
	{
		return getBuilderContext().getCacheManager();
	}

	/** The explorer shows the library of the project. */
	public NdDevInnovatorExplorerPanelBase getLibraryView()
	{
		return getBuilderFrame().getProjectPanel();
	}

	/** Insertions are checked by the edit manager, as modifications are. */
	public NdDevInnovatorEditManagerBase getPlaceholderSupport()
	{
		return getBuilderContext().getEditManager();
	}

	public Vector getItems()
	{
		return getEditorList();
	}

	/** The dirty editors of the resources stored in the container. */
	public NdDevResourceEditor[] getChildResources(NdDevResource container)
	{
		return getEditorsOpenFor(container);
	}

	/** Editing goes on while the editor manager is active and no project is being opened (the project manager's isReady). */
	public boolean isReady()
	{
		return isActive() && getProjectManager2().isReady();
	}

	public boolean canProceed()
	{
		return isReady();
	}

	public boolean ensureEditable()
	{
		return isReady();
	}

	/** The deletion flow (canOpen): false when it is refused or cancelled. */
	public boolean deleteResource(NdDevResource resource)
	{
		return canOpen(resource, true);
	}

	/**
	 * Runs the same canOpen flow as deleteResource, with its dialogs and closing steps.
	 */
	public boolean removeResource(NdDevResource resource)
	{
		return canOpen(resource, true);
	}

	/**
	 * Runs the same canOpen flow as deleteResource, so calling it can close the project and delete
	 * the resource.
	 */
	public boolean isRemovable(NdDevResource resource)
	{
		return canOpen(resource, true);
	}

	/** Before a project operation or a validating command the pending edit of the current editor is validated. */
	public void beginUpdate()
	{
		detachEditor(getActiveEditor());
	}

	public void beginValidation()
	{
		beginUpdate();
	}

	/** Closes the editor of the resource, if one is open, with its dock. */
	public void removeEditor(NdDevResource resource)
	{
		NdDevResourceEditor editor = getEditorFor(resource);
		if (editor != null)
			getEditorManagerPanel().releaseEditor(editor);
	}

	public void activateEditor(NdDevResourceEditor editor)
	{
		attachEditor(editor);
	}

	/** Makes the current editor active again. */
	public void activateCurrent()
	{
		attachEditor(getActiveEditor());
	}

	public void showEditor()
	{
		activateCurrent();
	}

	public void deactivate(NdDevResourceEditor editor)
	{
		detachEditor(editor);
	}

	/** No editor stays current. */
	public void deactivateAll()
	{
		// Clears both the current editor and the current resource.
		setCurrentEditor(null);
	}

	public void navigateTo(NdDevResource resource)
	{
		// openEditor closes the docks whose editors edit an equal resource, as well as a dialog
		// editing it.
		openEditor(resource);
	}

	public void revealResource(NdDevResource resource)
	{
		selectResource(resource);
	}

	public void setResource(NdDevProjectResource resource)
	{
		openProject(resource);
	}

	public void showPageDialog(Component parent, NdDevResource resource, ResourceEditorPanel panel, String title, CommandToolBar toolbar)
	{
		showEditorPanel(parent, resource, panel, title, toolbar);
	}

	public void showSourcePosition(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean topLevel)
	{
		// Only the resource, field and position are used; source and topLevel are ignored.
		goToFieldPosition(resource, field, position);
	}
}
