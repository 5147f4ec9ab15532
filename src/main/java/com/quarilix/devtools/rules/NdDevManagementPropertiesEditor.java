/*
 * Keeps a stack of visual instance editor panes inside a panel taken from the superclass, with one
 * pane for each kind of management properties the edited resource supports. setEditedResource
 * drives everything. Passing null disposes and removes every pane. A non-null resource gets each
 * missing pane it is capable of built, and panes that already exist only have their editability
 * re-applied. Template, provider and instance properties share one pane slot, so at most one of
 * them appears. Load failures are reported through the resource's manager rather than thrown, and
 * the panel is revalidated after every call.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import javax.swing.JPanel;

public class NdDevManagementPropertiesEditor extends NdDevResourceEditorAdapter {

   /**
    * Taken from the superclass's stack panel when field initialisers run, just after the
    * superclass constructor returns. Every pane below is added to and removed from this panel, so
    * panes stack in the order they were first created.
    */
   private JPanel managementPanel = getStackPanel();
   /**
    * Each pane field stays null until its properties are loaded and is reset to null when the
    * resource is cleared. A null field is what makes the next call build the pane again.
    */
   private NdDevVisualInstanceEditorPane entryEditorPane;
   private NdDevVisualInstanceEditorPane projectEditorPane;
   /**
    * Shared by template, provider and instance management properties; whichever branch fills it
    * first is reused by later calls in any of those branches.
    */
   private NdDevVisualInstanceEditorPane templateEditorPane;
   private NdDevVisualInstanceEditorPane entityContentEditorPane;

   public NdDevManagementPropertiesEditor(NdAdvisorBuilderContext context) {
      super(context);
   }

   @Override
   protected String getPanelName() {
      return "ManagementPropertiesPanel";
   }

   @Override
   protected void addInsertTagCommands(CommandToolBar toolBar) {
   }

   @Override
   public void setEditedResource(NdDevResource resource) {
      // The superclass is updated first, before any pane is built from the new resource.
      super.setEditedResource(resource);
      // Only a null resource tears panes down. Going straight from one non-null resource to
      // another keeps the existing panes and just refreshes their editability.
      if (resource == null) {
         if (entryEditorPane != null) {
            // Disposed, removed from the panel and then cleared, so a later non-null resource gets
            // a freshly built pane instead of this one.
            entryEditorPane.disposeEditor();
            managementPanel.remove(entryEditorPane);
            entryEditorPane = null;
         }
         if (projectEditorPane != null) {
            projectEditorPane.disposeEditor();
            managementPanel.remove(projectEditorPane);
            projectEditorPane = null;
         }
         if (templateEditorPane != null) {
            templateEditorPane.disposeEditor();
            managementPanel.remove(templateEditorPane);
            templateEditorPane = null;
         }
         if (entityContentEditorPane != null) {
            entityContentEditorPane.disposeEditor();
            managementPanel.remove(entityContentEditorPane);
            entityContentEditorPane = null;
         }
      }
      else {
         NdLocation storageContainerAbsoluteLocation = resource.getStorageContainerAbsoluteLocation();
         // Each capability block follows one pattern: build the pane only when its field is null
         // and the properties are non-null; otherwise just bring its editability up to date.
         if (resource.isProjectManagementPropertiesCapable()) {
            if (projectEditorPane == null) {
               try {
                  NdInstantiation projectManagementProperties = resource.getProjectManagementProperties();
                  if (projectManagementProperties != null) {
                     NdPromDiffQueryResultsTargetInfo info = null;
                     // Diff target info is fetched only while a visual diff is shown; otherwise
                     // the factory receives null.
                     if (resource.isShowingVisualDiff()) {
                        info = resource.getDiffQueryResultsTargetInfo();
                     }
                     // The pane is created editable whenever the resource is not read-only, but
                     // applyEditability may switch that off at once. For example, a writable
                     // resource whose management properties are not write-allowed starts editable
                     // and is then set non-editable.
                     projectEditorPane = NdDevVisualInstanceEditorPaneFactory.createEditorPane(getContext(), projectManagementProperties, storageContainerAbsoluteLocation.toString(), info, !resource.isReadOnly());
                     managementPanel.add(projectEditorPane);
                     applyEditability(projectEditorPane, resource);
                     // An empty instance path targets the instantiation itself, as the
                     // entity-content branch does when its element is the instantiation.
                     projectEditorPane.setInstancePath("");
                  }
               } catch (NdWebApplicationContainerException e) {
                  resource.getResourceManager().showException(e);
               } catch (NdWebApplicationSessionException e) {
                  resource.getResourceManager().showException(e);
               }
            }
            else {
               applyEditability(projectEditorPane, resource);
            }
         }
         // Template, provider and instance form an else-if chain. A resource capable of several
         // uses only the first in this order, and all three fill templateEditorPane.
         if (resource.isTemplateManagementPropertiesCapable()) {
            if (templateEditorPane == null) {
               try {
                  NdInstantiation templateManagementProperties = resource.getTemplateManagementProperties();
                  if (templateManagementProperties != null) {
                     NdPromDiffQueryResultsTargetInfo info = null;
                     if (resource.isShowingVisualDiff()) {
                        info = resource.getDiffQueryResultsTargetInfo();
                     }
                     templateEditorPane = NdDevVisualInstanceEditorPaneFactory.createEditorPane(getContext(), templateManagementProperties, storageContainerAbsoluteLocation.toString(), info, !resource.isReadOnly());
                     managementPanel.add(templateEditorPane);
                     applyEditability(templateEditorPane, resource);
                     templateEditorPane.setInstancePath("");
                  }
               } catch (NdWebApplicationContainerException e) {
                  resource.getResourceManager().showException(e);
               } catch (NdWebApplicationSessionException e) {
                  resource.getResourceManager().showException(e);
               }
            }
            else {
               applyEditability(templateEditorPane, resource);
            }
         }
         else if (resource.isProviderManagementPropertiesCapable()) {
            if (templateEditorPane == null) {
               try {
                  NdInstantiation providerManagementProperties = resource.getProviderManagementProperties();
                  if (providerManagementProperties != null) {
                     // Provider properties use a separate factory method and never receive diff
                     // target info, even while a visual diff is shown.
                     templateEditorPane = NdDevVisualInstanceEditorPaneFactory.createProviderEditorPane(getContext(), providerManagementProperties, storageContainerAbsoluteLocation.toString(), !resource.isReadOnly());
                     managementPanel.add(templateEditorPane);
                     applyEditability(templateEditorPane, resource);
                     templateEditorPane.setInstancePath("");
                  }
               } catch (NdWebApplicationContainerException e) {
                  resource.getResourceManager().showException(e);
               } catch (NdWebApplicationSessionException e) {
                  resource.getResourceManager().showException(e);
               }
            }
            else {
               applyEditability(templateEditorPane, resource);
            }
         }
         else if (resource.isInstanceManagementPropertiesCapable()) {
            if (templateEditorPane == null) {
               try {
                  NdInstantiation instanceManagementProperties = resource.getInstanceManagementProperties();
                  if (instanceManagementProperties != null) {
                     NdPromDiffQueryResultsTargetInfo info = null;
                     if (resource.isShowingVisualDiff()) {
                        info = resource.getDiffQueryResultsTargetInfo();
                     }
                     templateEditorPane = NdDevVisualInstanceEditorPaneFactory.createEditorPane(getContext(), instanceManagementProperties, storageContainerAbsoluteLocation.toString(), info, !resource.isReadOnly());
                     managementPanel.add(templateEditorPane);
                     applyEditability(templateEditorPane, resource);
                     templateEditorPane.setInstancePath("");
                  }
               } catch (NdWebApplicationContainerException e) {
                  resource.getResourceManager().showException(e);
               } catch (NdWebApplicationSessionException e) {
                  resource.getResourceManager().showException(e);
               }
            }
            else {
               applyEditability(templateEditorPane, resource);
            }
         }
         // Entity content sits outside the chain above and has its own pane.
         if (resource.isEntityContentManagementPropertiesCapable()) {
            if (entityContentEditorPane == null) {
               try {
                  NdInstantiationElement entityContentManagementProperties = resource.getEntityContentManagementProperties();
                  if (entityContentManagementProperties != null) {
                     NdPromDiffQueryResultsTargetInfo info = null;
                     if (resource.isShowingVisualDiff()) {
                        info = resource.getDiffQueryResultsTargetInfo();
                     }
                     NdInstantiation instantiation = entityContentManagementProperties.getInstantiation();
                     // When the element is the instantiation itself the path is empty. Otherwise
                     // the pane opens on the element's own path inside the instantiation obtained
                     // above, so a nested element is shown at its location rather than at the
                     // root.
                     String path = entityContentManagementProperties.isInstantiation() ? "" : entityContentManagementProperties.getPath();
                     entityContentEditorPane = NdDevVisualInstanceEditorPaneFactory.createEditorPane(getContext(), instantiation, storageContainerAbsoluteLocation.toString(), info, !resource.isReadOnly());
                     managementPanel.add(entityContentEditorPane);
                     applyEditability(entityContentEditorPane, resource);
                     entityContentEditorPane.setInstancePath(path);
                  }
               } catch (NdWebApplicationContainerException e) {
                  resource.getResourceManager().showException(e);
               } catch (NdWebApplicationSessionException e) {
                  resource.getResourceManager().showException(e);
               }
            }
            else {
               applyEditability(entityContentEditorPane, resource);
            }
         }
         // Checked last, so an entry pane created in the same call is added to the panel below the
         // others.
         if (resource.isEntryManagementPropertiesCapable()) {
            if (entryEditorPane == null) {
               try {
                  NdInstantiation entryManagementProperties = resource.getEntryManagementProperties();
                  if (entryManagementProperties != null) {
                     NdPromDiffQueryResultsTargetInfo info = null;
                     if (resource.isShowingVisualDiff()) {
                        info = resource.getDiffQueryResultsTargetInfo();
                     }
                     entryEditorPane = NdDevVisualInstanceEditorPaneFactory.createEditorPane(getContext(), entryManagementProperties, storageContainerAbsoluteLocation.toString(), info, !resource.isReadOnly());
                     managementPanel.add(entryEditorPane);
                     applyEditability(entryEditorPane, resource);
                     entryEditorPane.setInstancePath("");
                  }
               } catch (NdWebApplicationContainerException e) {
                  resource.getResourceManager().showException(e);
               } catch (NdWebApplicationSessionException e) {
                  resource.getResourceManager().showException(e);
               }
            }
            else {
               applyEditability(entryEditorPane, resource);
            }
         }
      }
      // Revalidates the layout once, after all adds and removes, in both branches.
      validate();
   }

   /**
    * A pane is editable only when the resource is not read-only and management-property writes are
    * allowed. setEditable is called only when the current state differs: an editable pane on a
    * read-only resource is switched off, while an already non-editable one is left alone.
    */
   private void applyEditability(NdDevVisualInstanceEditorPane pane, NdDevResource resource) {
      boolean editable = pane.isEditable();
      boolean writeAllowed = !resource.isReadOnly() && resource.isManagementPropertiesWriteAllowed();
      if (editable != writeAllowed) {
         pane.setEditable(writeAllowed);
      }
   }
}
