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
}
