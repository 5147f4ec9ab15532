package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;

/**
 * An explorer panel that also listens for project events. It offers a project view and a
 * repository view.
 */
public abstract class NdDevInnovatorExplorerPanelBase extends NdDevJPanel implements ProjectEventListener
{
   /**
    * View index values. getViewIndex and isProjectView are separate abstract methods, so
    * implementations must keep them consistent with these constants.
    */
   public static final int VIEW_PROJECT = 0;
   public static final int VIEW_REPOSITORY = 1;

   protected NdDevInnovatorExplorerPanelBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   public abstract void refreshExplorer();

   public abstract void expandAll();

   public abstract void collapseAll();

   public abstract void selectNext();

   public abstract void showContextMenu();

   public abstract int getViewIndex();

   public abstract void clearSelection();

   public abstract boolean isProjectView();

   public abstract NdIDevProjectExplorer getProjectExplorer();

   /** The project explorer tree, under the name the editor manager uses. */
   public NdIDevProjectExplorer getExplorerView() {
      return getProjectExplorer();
   }

   public NdIDevProjectExplorer getProjectTree() {
      return getProjectExplorer();
   }

   public abstract NdIDevRepositoryExplorer getRepositoryExplorer();

   /**
    * Returns the same type as getProjectExplorer but is a separate hook.
    */
   public abstract NdIDevProjectExplorer getProjectExplorerPanel();

   public abstract boolean isSearchActive();

   public abstract void setFilters(boolean showTemplates, boolean showInstances);

   public abstract void updateTree();

   public abstract void reloadContent();

   public abstract void filterByName(String nameFilter);

   public abstract int getItemCount();

   public abstract void selectPrevious();

   public abstract void selectResource(NdDevResource resource);

   /**
    * Redeclared abstract so each panel handles project events itself.
    */
   @Override
   public abstract void onNdDevProjectEvent(ProjectEvent projectEvent);

   /** The explorers of this panel, whose trees are refreshed as one. */
   public NdDevInnovatorExplorerPanelBase getResourceTree() {
      return this;
   }

   /** collapseAll refills the project explorers and expandAll the repository explorer. */
   public void refreshStructure() {
      collapseAll();
      expandAll();
   }

   public void refreshDisplay() {
      repaint();
   }

   /** reloadContent selects the first tab. */
   public void selectDefault() {
      reloadContent();
   }

   /** showContextMenu brings the project view in step with the open project. */
   public void refreshSelection() {
      showContextMenu();
   }

   /** The project explorers are filled again, as after a project filter changes. */
   public void refresh() {
      collapseAll();
   }

   public NdDevInnovatorExplorerPanelBase getTreeView() {
      return this;
   }

   public NdDevInnovatorExplorerPanelBase getModel() {
      return this;
   }

   public NdDevInnovatorExplorerPanelBase getRepositoryWorkspace() {
      return this;
   }

   public void refreshView() {
      refreshStructure();
   }

   public void refreshResource(NdDevResource resource) {
      refreshDisplay();
   }

   public void showResource(NdDevResource resource) {
      selectResource(resource);
   }

   /** The workspace holds the open project: closing it closes that project. */
   public void closeWorkspace() {
      getContext().getProjectManager().closeCurrentProject();
   }

   /** After the repository is gone the project closes and the explorers are filled again. */
   public void closeAll() {
      closeWorkspace();
      refreshStructure();
   }

   /*
    * The layout and settings the frame asks for, held above under the names of the implementation:
    * setFilters toggles the two explorers, isSearchActive and isProjectView tell which are shown,
    * getViewIndex which one is in front, selectNext and selectPrevious reload their models.
    */
   public void setExplorersVisible(boolean toggleRepository, boolean toggleProject) {
      setFilters(toggleRepository, toggleProject);
   }

   /** Lays the explorers out again without changing which are shown. */
   public void setInteractive(boolean toggleRepository, boolean toggleProject) {
      setFilters(toggleRepository, toggleProject);
   }

   public boolean isRepositoryExplorerVisible() {
      return isSearchActive();
   }

   public boolean isProjectExplorerVisible() {
      return isProjectView();
   }

   public boolean isWestAllowed() {
      return isSearchActive();
   }

   public boolean isWestEnabled() {
      return isProjectView();
   }

   /** 0 when the repository explorer is in front, 1 for the project explorer. */
   public int getSortOrder() {
      return getViewIndex();
   }

   public void applySortByType() {
      selectNext();
   }

   public void applySortByName() {
      selectPrevious();
   }

   public void clearFilter() {
      reloadContent();
   }

   public void clearPanels() {
      updateTree();
   }

   public void clearCaches() {
      showContextMenu();
   }

   public void refreshLayout() {
      revalidate();
      repaint();
   }

   public void reload() {
      refreshStructure();
   }

   public void selectProject(NdDevResource project) {
      selectResource(project);
   }

   /** Write access (1) to an open project that is not read-only, else read access (0). */
   public int getAccessMode() {
      NdDevResource project = getContext().getProjectManager().getProjectResource();
      return project != null && !project.isReadOnly() ? 1 : 0;
   }

   /** Nothing is held back: the explorers are refreshed once the change is done. */
   public void suspendUpdates() {
   }
}
