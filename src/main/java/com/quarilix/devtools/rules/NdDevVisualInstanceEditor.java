/*
 * Hosts the visual instance editor pane for instance files and their elements, and keeps the pane
 * in step with the edited resource. setEditedResource is the hub: it first submits pending
 * metaphor view edits through validateEdition. It then keeps the pane while the same instantiation
 * stays edited, or clears it otherwise, and points the pane at the new instance path. Resource
 * events for the edited resource queue one RefreshTask on the event thread, which calls
 * setEditedResource again. Events that come from metaphor views are skipped instead and register
 * those views, whose edits validateEdition submits later and validateSave checks.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationModelListener;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdMetaphorSupport;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.Color;
import java.awt.Component;
import java.awt.ScrollPane;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NdDevVisualInstanceEditor extends NdDevResourceEditorAdapter implements ResourceEventListener {

  /**
   * The single pane, created lazily by getOrCreateEditorPane and released by clearEditorPane and
   * dispose; null while no instance file is edited or after creation failed.
   */
  private NdDevVisualInstanceEditorPane editorPane;
  /**
   * Metaphor views seen as sources of resource events whose edits are not yet submitted; created
   * on the first registration, holds no duplicates, and shrinks as validateEdition submits views.
   */
  private Vector metaphorViews;
  
  public NdDevVisualInstanceEditor(NdAdvisorBuilderContext context) {
    super(context);
    
  }

  /**
   * The superclass is disposed first; then the pane's editor is released and this editor stops
   * receiving resource events.
   */
  public void dispose() {
    super.dispose();
    if (editorPane != null) {
      editorPane.disposeEditor();
    }
    getResourceEventChannel().removeListener(this);
  }

  protected void addInsertTagCommands(CommandToolBar toolBar) {
    // no insert tags
  }

  protected void addTableCommands(CommandToolBar toolBar) {
    // no table commands
  }

  protected void addUpDownCommands(CommandToolBar toolBar) {
    // no up/down commands
  }
  
  /**
   * While a registered metaphor view holds invalid changes this returns at once, so the old
   * resource stays edited. Otherwise pending view edits are submitted before the switch, because
   * the pane may be cleared below. Example: moving between two elements of the same instance file
   * keeps the pane and only changes its instance path; moving to an element of another
   * instantiation clears the pane and builds a new one.
   */
  public void setEditedResource(NdDevResource resource) {
    NdDevResource oldEditedResource = getEditedResource();
    NdDevInnovatorInstanceFileResource oldInstanceFileResource = null;
    if (oldEditedResource != null) {
      if (hasInvalidMetaphorViews()) {
        // do not leave an instance with invalid DEC graphs inside
        return;
      }
      validateEdition(null);
      oldInstanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(oldEditedResource);
    }
    
    super.setEditedResource(resource);
    // A null resource, or one without an instance file ancestor, leaves no pane at all.
    if (resource == null) {
      clearEditorPane();
    } else {
      NdDevInnovatorInstanceFileResource instanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(getEditedResource());
      if (instanceFileResource == null) {
        clearEditorPane();
      } else {
        // Instantiations are compared by identity; when no instance file was edited before, the
        // existing pane is kept as is.
        if (oldInstanceFileResource != null && oldInstanceFileResource.getInstantiation() != instanceFileResource.getInstantiation()) {
          // editing another instance: clear current one
          clearEditorPane();
        }
        // The writable flag only matters when the pane is built here; a kept pane keeps the mode
        // it was created with.
        NdDevVisualInstanceEditorPane pane = getOrCreateEditorPane(instanceFileResource, !resource.isReadOnly());
        // A null pane means creation failed and was already reported on the console, so no path is
        // set.
        if (pane != null) {
          resource.getProject().getPromProject().getTemplateManager().getProviderContext().setProperty("rma.type", "ide");
          // The instance file itself opens at the root with an empty path, and a global structured
          // instance opens at its instantiation's path. Every other resource kind is cast to an
          // element resource and opens at its element path.
          String instancePath = "";
          if (resource instanceof NdDevGlobalStructuredInstanceResource) {
            instancePath = ((NdDevGlobalStructuredInstanceResource) resource).getInstantiation().getPath();
          } else if (!(resource instanceof NdDevInnovatorInstanceFileResource)) {
            NdDevInstantiationElementResource elementResource = (NdDevInstantiationElementResource) resource;
            instancePath = elementResource.getElementPath();
          }
          pane.setInstancePath(instancePath);
        }
        
      }
    }
  }

  /**
   * Detaches the pane from its container before disposing it, then drops it so the next
   * getOrCreateEditorPane builds a new one; does nothing when no pane exists.
   */
  private void clearEditorPane() {
    if (editorPane != null) {
      if (editorPane.getParent() != null) {
        editorPane.getParent().remove(editorPane);
      }
      editorPane.disposeEditor();
      editorPane = null;
    }
  }
  
  /**
   * Returns an existing pane untouched, whatever resource or writable flag is passed. Otherwise
   * builds one on the storage container's absolute location, adds it to the stack panel, builds
   * the editor components, whitens the panel's parent and subscribes to resource events. A
   * container or session exception prints its message and a fixed notice to the console and
   * returns null, so the field stays null and the next call tries again.
   */
  private NdDevVisualInstanceEditorPane getOrCreateEditorPane(NdDevInnovatorInstanceFileResource resource, boolean writable) {
    if (editorPane == null) {
      NdDevInnovatorInstanceFileResource instanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(resource);
      if (instanceFileResource != null) {
        NdLocation storageContainerAbsoluteLocation = instanceFileResource.getStorageContainerAbsoluteLocation();
        try {
          editorPane = NdDevVisualInstanceEditorPaneFactory.createPane(getContext(), instanceFileResource, storageContainerAbsoluteLocation.toString(), writable);
          getStackPanel().add(editorPane);
          buildEditorComponents(instanceFileResource);
          getStackPanel().getParent().setBackground(Color.white);
          getResourceEventChannel().addListener(this);
        } catch (NdWebApplicationContainerException e) {
          getContext().getConsoleManager().showMessage(e.getMessage());
          getContext().getConsoleManager().showMessage(NdStrings.get("CouldNotShowVisualInstanceEditor"));
          return null;
        } catch (NdWebApplicationSessionException e) {
          getContext().getConsoleManager().showMessage(e.getMessage());
          getContext().getConsoleManager().showMessage(NdStrings.get("CouldNotShowVisualInstanceEditor"));
          return null;
        }
      }
    }
    return editorPane;
  }
  
  public NdDevVisualInstanceEditorPane getEditorPane() {
    return editorPane;
  }
  
  /**
   * Requires an existing pane.
   */
  public void reloadEditorPane() {
    editorPane.reloadUrl();
  }

  /**
   * The queued refresh, or null when none is pending; shared by scheduleRefresh and
   * RefreshTask.run so that a burst of events leads to a single refresh.
   */
  private RefreshTask refreshTask;
  private class RefreshTask implements Runnable {
    /**
     * Clears the pending marker before refreshing, so events raised by the refresh itself can
     * queue another one; a failure is reported through the query manager instead of reaching the
     * event thread.
     */
    public void run() {
      if (refreshTask != null) {
        refreshTask = null;
        try {
          setEditedResource(getEditedResource());
        } catch (Exception e) {
          getContext().getQueryManager().reportException(e);
        }
      }
    }
  }

  /**
   * Queues a refresh only when none is pending and the editor is visible; events that arrive while
   * it is hidden queue nothing. Example: three events in one burst create one RefreshTask, which
   * runs later on the event thread.
   */
  private synchronized void scheduleRefresh() {
    if (refreshTask == null && isVisible()) {
      refreshTask = new RefreshTask();
      SwingUtilities.invokeLater(refreshTask);
    }
  }
  
  /**
   * Decides whether an event source is a metaphor edit, which must not reload the pane; a metaphor
   * instance view of type 6 is also registered for later submission. For an instantiation element,
   * the walk climbs past valued and list elements to the first other ancestor and answers from its
   * template alone. It is true for a structured template in a metaphor family other than "Ruleflow
   * Template", and false otherwise, when the walk runs out or when the template cannot be read.
   */
  private boolean isMetaphorTarget(Object target) {
    if (target instanceof NdMetaphorInstanceEditorView) {
      NdMetaphorInstanceEditorView view = (NdMetaphorInstanceEditorView) target;
      if (view.getMetaphorType() == 6) {
        registerMetaphorView(view);
        return true;
      }
    }
    
    NdInstantiationElement element;
    if (target instanceof NdInstantiationElement) {
      element = (NdInstantiationElement) target;
    } else {
      return false;
    }
    
    try {
      while (element != null) {
        if (element.isValued() || element.isList()) {
          element = element.getParent();
        } else {
          NdTemplate template = element.getTemplate();
          if (template instanceof NdStructuredTemplate) {
            NdStructuredTemplate structuredTemplate = (NdStructuredTemplate) template;
            String family = structuredTemplate.getFamily();
            if( (NdMetaphorSupport.isMetaphorFamily(family)) && ((!family.equals("Ruleflow Template"))) )
              return true;
          }
          return false;
        }
      }
      return false;
    } catch (NdTemplateException e) {
      return false;
    }
  }
  
  private void registerMetaphorView(NdMetaphorInstanceEditorView view) {
    if (metaphorViews == null) {
      metaphorViews = new Vector();
    }
    if (!metaphorViews.contains(view)) {
      metaphorViews.addElement(view);
    }
  }

  /**
   * Runs the superclass validation, then submits each registered view whose changes are valid. The
   * instance file is unlocked during submission and locked again in the finally block, even when a
   * submit throws. The index only moves past views that stay, so removals skip nothing: with views
   * A valid, B invalid and C valid, A and C are submitted and removed and only B remains.
   */
  public void validateEdition(Component focusedComponent) {
    super.validateEdition(focusedComponent);
    if (metaphorViews != null && metaphorViews.size() > 0) {
      NdDevInnovatorInstanceFileResource ifResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(getEditedResource());
      if (ifResource != null) {
        ifResource.setUnlocked(true);
      }
      try {
        NdMetaphorInstanceEditorView view = null;
        for (int i = 0; i < metaphorViews.size(); /* empty */ ) {
          view = (NdMetaphorInstanceEditorView) metaphorViews.elementAt(i);
          if (view.isChangesValid() && view.submitChanges()) {
            metaphorViews.removeElementAt(i);
          } else {
            i++;
          }
        }
      } finally {
        if (ifResource != null) {
          ifResource.setUnlocked(false);
        }
      }
    }
  }
  
  /**
   * Stops at the first view whose changes are invalid; false when no views are registered.
   */
  private boolean hasInvalidMetaphorViews() {
    boolean result = false;
    if (metaphorViews != null && metaphorViews.size() > 0) {
      NdMetaphorInstanceEditorView view = null;
      for (int i = 0; i < metaphorViews.size(); i++) {
        view = (NdMetaphorInstanceEditorView) metaphorViews.elementAt(i);
        result |= !view.isChangesValid();
        if (result) {
          return result;
        }
      }
    }
    return result;
  }

  /**
   * Refuses the save with an error dialog while any registered view is invalid; only otherwise
   * does the superclass decide.
   */
  public boolean validateSave() {
    if (hasInvalidMetaphorViews()) {
      showInvalidViewsError();
      return false;
    } else {
      return super.validateSave();
    }
  }

  /**
   * The message names the instance file, or the edited resource when it has none. In component
   * server mode with the host closing, the message is deferred with invokeLater and shown by a
   * JOptionPane titled with the product name; otherwise the context's error dialog shows it at
   * once.
   */
  private void showInvalidViewsError() {
    NdDevInnovatorInstanceFileResource ifResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(getEditedResource());
    final String s = NdStrings.format("CannotSaveInstanceWithInvalidDecGraphs", ifResource != null ? ifResource.getName() : getEditedResource().getName());
    final NdAdvisorBuilderArgs args = getContext().getBuilderArgs(); 
    if (args.isComponentServer() && args.getIdeIntegration().getHostCallback().isClosing()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(NdDevVisualInstanceEditor.this, s, args.getAdvisorProductName(), JOptionPane.ERROR_MESSAGE);
        }
      });
    } else {
      getContext().getDialogs().showErrorDialog(this, s);
    }
  }

  /**
   * Returns the first listener of the instance that is an NdDevInstantiationModelListener, or null
   * when there is none or the listener array is null.
   */
  private NdDevInstantiationModelListener findModelListener(NdDevInnovatorInstanceFileResource ifResource) {
    NdInstantiationModelListener[] listeners = ifResource.getInstance().getListeners();
    if (listeners != null) {
      for (int i = 0; i < listeners.length; i++) {
        if (listeners[i] instanceof NdDevInstantiationModelListener) {
          return (NdDevInstantiationModelListener) listeners[i];
        }
      }
    }
    return null;
  }
  
  /**
   * Only events for the edited resource count. The metaphor check runs first and also registers
   * the view that caused the event.
   */
  public void onNdDevResourceEvent(ResourceEvent event) {
    NdDevResource resource = event.getResource();
    if (resource == getEditedResource()) {
      if (isMetaphorTarget(event.getEffectiveSource())) {
        return;
      }
      boolean sourceIsVersioning = event.getEffectiveSource() == getContext().getVersioning();
      boolean fromVersioningBreaksLock = event.isForced();
      boolean currentResourceDeleted = event.getId() == ResourceEvent.DELETED ? true : false;
      // In component server mode, forced versioning events and DELETED events do not refresh the
      // editor.
      if (getContext().getBuilderArgs().isComponentServer() && ( (sourceIsVersioning && fromVersioningBreaksLock) || currentResourceDeleted ) ) {
        return;
      } else {
        // Only an instance file can report a move, through its model listener; without such a
        // listener it counts as not moved.
        boolean isMoved = false;
        if (resource instanceof NdDevInnovatorInstanceFileResource) {
          NdDevInnovatorInstanceFileResource ifResource = (NdDevInnovatorInstanceFileResource) resource;
          NdDevInstantiationModelListener persistence = findModelListener(ifResource);
          if (persistence != null) {
            isMoved = persistence.isMoved();
          }
        }
        if (isMoved) {
          return; // do not refresh on move
        }
      }
     
      scheduleRefresh();
    }
  }

  /**
   * Wraps the inner component in an AWT ScrollPane.
   */
  protected Component createScrollWrapper(Component innerComponent) {
    ScrollPane pane = new ScrollPane();
    pane.add(innerComponent);
    return pane;
  }

  /**
   * The element found by safeLookup is mapped to its resource in the edited resource's project,
   * and that resource is posted with the other event arguments null.
   */
  public void selectElement(Object source, String elementPath) {
    NdDevResource editedResource = getEditedResource();
    // Does nothing without a pane when the edited resource is an instance file. The matching
    // resource is announced as a selection event from source.
    if (elementPath != null && editedResource instanceof NdDevInnovatorInstanceFileResource && editorPane != null) {
      NdInstantiationElement element = editorPane.getRootInstance().safeLookup(elementPath);
      NdDevResource resource = getContext().getResources().getResourceForProject(editedResource.getProject(), element);
      getResourceEventChannel().postEvent(source, resource, null, null, null);
    }
  };

  /** Shows the edited resource again, as the queued refresh does. */
  public void refresh() {
    setEditedResource(getEditedResource());
  }
}
