/*
 * Creates a new resource of the kind described by its resource info and inserts it into the
 * resource edited by an attached table. The command stays disabled until setTable gives it a
 * non-null table, and execute does nothing without a table and an edited resource. Execute saves
 * all editors, creates and names the resource, inserts it after the current row and fires a flag
 * event. For repository folders it resolves the edited folder instead of creating anything. A wait
 * cursor shows on the invoking window during the work and is reset in finally, and exceptions are
 * reported through the query manager.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.dectable.NdDevActionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

public class NdDevNewResourceCommand extends FontAwareCommand {
   private NdAdvisorBuilderContext context;
   private NdDevEditorResourceTable table;
   private NdDevResourceInfo resourceInfo;

   public NdDevNewResourceCommand(NdAdvisorBuilderContext context, NdDevResourceInfo resourceInfo) {
      // The tooltip, label and icon all come from the resource info. The command starts disabled
      // until a table is attached.
      super(resourceInfo.getNewTooltip());
      this.context = context;
      this.resourceInfo = resourceInfo;
      this.setLabel(resourceInfo.getNewLabel());
      this.setImage(resourceInfo.getNewIcon());
      this.setEnabled(false);
   }

   protected NdAdvisorBuilderContext getBuilderContext() {
      return this.context;
   }

   public void setTable(NdDevEditorResourceTable table) {
      this.table = table;
      this.setEnabled(table != null);
   }

   public NdDevEditorResourceTable getTable() {
      return this.table;
   }

   public NdDevResourceInfo getResourceInfo() {
      return this.resourceInfo;
   }

   /**
    * Walks up the parent chain, starting with the component itself. Returns null when no ancestor
    * is a resource editor.
    */
   private NdDevResourceEditor findResourceEditor(Component component) {
      while(component != null) {
         if (component instanceof NdDevResourceEditor) {
            return (NdDevResourceEditor)component;
         }

         component = component.getParent();
      }

      return null;
   }

   @Override
   public void execute() {
      if (this.table != null) {
         NdDevResource editedResource = this.table.getEditedResource2();
         if (editedResource != null) {
            NdDevResourceEditor editor = this.findResourceEditor(this.table);
            Window window = null;

            try {
               Object context = this.getExecutionContext();
               // The wait cursor is set only when the execution context is a component that lies
               // inside a window.
               if (context instanceof Component) {
                  window = NdUtil.getWindow((Component)context);
                  if (window != null) {
                     window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                  }
               }

               DevResourceEditorBase treeModel = this.getBuilderContext().getTreeModel();
               // All editors are saved before the tree changes. The editor holding the table is
               // detached unless it is the active one.
               treeModel.saveAll();
               if (editor != null && editor != treeModel.getActiveEditor()) {
                  treeModel.detachEditor(editor);
               }

               NdDevResource newResource = null;
               // Assumes a project resource exists. The upgrade state decides whether cell group
               // resources can be created.
               boolean rulesUpgraded = BindingUtils.isUpgraded(this.getBuilderContext().getProjectManager().getProjectResource().getPromProject().getTemplateManager());
               // When NdBaseObject.isAssignableFrom relates the resource class to
               // NdDevRepositoryFolderResource, the edited resource is cast to a folder and
               // resolved instead of a new resource being created.
               if (!NdBaseObject.isAssignableFrom(this.resourceInfo.getResourceClass(), NdDevRepositoryFolderResource.class)) {
                  // Condition and action cell groups need upgraded rules. Otherwise an error
                  // dialog is shown and nothing is created.
                  if ((this.resourceInfo.getResourceClass() == NdDevConditionCellGroupResource.class || this.resourceInfo.getResourceClass() == NdDevActionCellGroupResource.class) && !rulesUpgraded) {
                     NdDialogFactory.showMessageDialog(this.getBuilderContext().getMainFrame(), NdStrings.get("DecTableSystemFolderUpgradeErrorMsg"), NdStrings.get("DecTableSystemFolderUpgradeError"), 0);
                     return;
                  }

                  newResource = this.createResource();
                  // createResource has already shown its error when it returns null.
                  if (newResource == null) {
                     return;
                  }

                  this.assignUniqueName(newResource, this.resourceInfo, editedResource);
                  // The insertion row is the selected row, else the editing row, else the last
                  // row. With no selection or edit, a 5-row table uses row 4 and an empty table
                  // gives -1.
                  int rowIndex = this.table.getSelectedRow();
                  if (rowIndex == -1) {
                     rowIndex = this.table.getEditingRow();
                  }

                  if (rowIndex == -1) {
                     rowIndex = this.table.getRowCount2() - 1;
                  }

                  int indexFrom;
                  // The new resource goes directly after the resource at the chosen row. With no
                  // rows, it is appended after all existing children.
                  if (rowIndex >= 0) {
                     NdDevResource from = (NdDevResource)this.table.getItem2(rowIndex);
                     indexFrom = editedResource.indexOf(from) + 1;
                  } else {
                     indexFrom = editedResource.getResources().length;
                  }

                  editedResource.insertResourceAt(newResource, indexFrom);
                  this.getBuilderContext().getResourceEvents().fireFlagEvent(this, newResource, false);
               } else {
                  NdDevRepositoryFolderResource repProjectFolder = (NdDevRepositoryFolderResource)editedResource;
                  newResource = this.getBuilderContext().getRepositories().resolveFolder(repProjectFolder);
                  if (newResource == null) {
                     return;
                  }
               }

               NdDevResourceEditor activeEditor = this.getBuilderContext().getTreeModel().getActiveEditor();
               // Focus moves to the default field only when the active editor is editing the new
               // resource.
               if (activeEditor != null && activeEditor.getEditedResource() == newResource) {
                  NdDevResourceField defaultEdit = newResource.getDefaultFocusField();
                  this.getBuilderContext().getTreeModel().selectField(newResource, defaultEdit);
               }

               return;
            } catch (Exception e) {
               this.getBuilderContext().getQueryManager().showException(e);
            } finally {
               if (window != null) {
                  window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
               }

            }

         }
      }
   }

   /**
    * On failure it shows the error and returns null. It is protected, so subclasses may build the
    * resource another way.
    */
   protected NdDevResource createResource() {
      NdDevResource newResource = null;

      try {
         newResource = this.getBuilderContext().getResources().createResource(this.resourceInfo.getResourceClass());
      } catch (Exception e) {
         this.getBuilderContext().getQueryManager().showException(e);
      }

      return newResource;
   }

   /**
    * Only a null or empty name is replaced, with a name generated to be unique within the folder.
    * The resourceInfo parameter is not read here.
    */
   protected void assignUniqueName(NdDevResource resource, NdDevResourceInfo resourceInfo, NdDevResource folder) {
      String name = resource.getName();
      if (name == null || name.length() == 0) {
         NdTextContent newName = this.getBuilderContext().getNameManager().generateNewUniqueName(resource, folder);
         resource.setName(newName);
      }

   }
}
