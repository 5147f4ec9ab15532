/*
 * Shows the entry points of a rule service definition resource as a flat tree, with Add, Edit and
 * Remove buttons beside it. setEditedResource is the hub: it moves this panel's config property
 * listener onto the new definition, caches its COBOL-compatible flag, re-roots the tree and
 * recomputes which buttons are enabled. The add, edit and remove paths and the resource event
 * handler all end by calling it again, so the tree is rebuilt from the definition's current entry
 * points. Adding and editing go through an entry point selection wizard and then broadcast a
 * resource event to other listeners. The constructor registers for resource events, and release
 * undoes that and also drops the property listener.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.devtools.rules.DevResourceNode2;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class NdDevRSDEntryPointsPanel extends NdDevJPanel
   implements DevResourceEditorBase.ResourceEditorPanel, TreeSelectionListener,
   ResourceEventListener, NdConfigPropertyChangeListener {
   private NdAdvisorBuilderContext builderContext;

   private NdDevResource editedResource;

   private EntryPointTree entryPointTree;

   private JButton addButton = new JButton(NdStrings.getString("Add") + "..."); //$NON-NLS-1$ //$NON-NLS-2$

   private JButton editButton = new JButton(NdStrings.getString("Edit") + "..."); //$NON-NLS-1$ //$NON-NLS-2$

   private JButton removeButton = new JButton(NdStrings.getString("Remove")); //$NON-NLS-1$

   /**
    * Copy of the edited definition's COBOL-compatible flag, refreshed in setEditedResource and
    * when the "cobolCompatible" property changes; while true, Add is enabled only if the tree has
    * no rows.
    */
   private boolean cobolCompatible;

   public NdDevRSDEntryPointsPanel(NdAdvisorBuilderContext builderContext) {
      super(builderContext);

      this.builderContext = builderContext;

      JPanel entryPointsPanel = new JPanel(new BorderLayout(10, 0));
      JLabel entryPointsLabel = new JLabel(NdStrings
            .getString("EntryPoints") + NdLocalizedConstants.getColon()); //$NON-NLS-1$
      entryPointsLabel.setFont(NdDevFont.getFonts().getDefaultFont());

      addButton.setFont(NdDevFont.getFonts().getDefaultFont());
      editButton.setFont(NdDevFont.getFonts().getDefaultFont());
      removeButton.setFont(NdDevFont.getFonts().getDefaultFont());

      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Passing null makes editEntryPoint create a new entry point instead of replacing an
            // existing one.
            editEntryPoint(null);
         }
      });
      editButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Every child in the tree is an entry point resource, so the selection can be cast to
            // that type; with nothing selected the click does nothing.
            NdDevRuleServiceEntryPointResource selected = (NdDevRuleServiceEntryPointResource)entryPointTree
                  .getSelectedResource();
            if (selected != null) {
               editEntryPoint(selected);
            }
         }
      });
      removeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            NdDevRuleServiceDefinitionResource res = (NdDevRuleServiceDefinitionResource)getEditedResource();
            NdDevRuleServiceEntryPointResource epRes = (NdDevRuleServiceEntryPointResource)entryPointTree
                  .getSelectedResource();
            // The entry point is removed from the definition, announced to other resource
            // listeners, and then the same definition is re-applied so the tree is rebuilt without
            // it and the button states are recomputed.
            res.removeResource(epRes);
            getContext().getResourceEvents().fireResourceEvent(this, epRes);
            setEditedResource(getEditedResource());
         }
      });

      JPanel panelButtons = new JPanel(new BorderLayout(0, 5));
      panelButtons.add(addButton, BorderLayout.NORTH);
      panelButtons.add(editButton, BorderLayout.CENTER);
      panelButtons.add(removeButton, BorderLayout.SOUTH);

      JPanel panelEntryPoints = new JPanel(new BorderLayout(10, 0));
      panelEntryPoints.add(panelButtons, BorderLayout.NORTH);

      entryPointTree = new EntryPointTree(builderContext);
      entryPointTree.setName("EntryPointTree"); //$NON-NLS-1$
      entryPointTree.setVisibleRowCount(8);
      // With the root hidden and no root handles, the definition itself is not shown and its entry
      // points appear as a plain list.
      entryPointTree.setShowsRootHandles(false);
      entryPointTree.setRootVisible(false);
      // Selection changes reach updateButtonStates through valueChanged, which keeps Edit and
      // Remove tied to having a selection.
      entryPointTree.addTreeSelectionListener(this);
      entryPointTree.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            // A double click on a row opens the same editor as the Edit button.
            if (e.getClickCount() == 2) {
               NdDevRuleServiceEntryPointResource selected = (NdDevRuleServiceEntryPointResource)entryPointTree
                     .getSelectedResource();
               if (selected != null) {
                  editEntryPoint(selected);
               }
            }
         }
      });
      entryPointTree.setCellRenderer(new EntryPointLabelRenderer(builderContext));

      entryPointsPanel.add(new JScrollPane(entryPointTree), BorderLayout.CENTER);
      entryPointsPanel.add(panelEntryPoints, BorderLayout.EAST);

      this.setLayout(new BorderLayout(0, 0));
      this.add(entryPointsPanel, BorderLayout.NORTH);

      // This registration is paired with the removeListener call in release, so every constructed
      // panel needs release to stop receiving events.
      getContext().getResourceEvents().addListener(this);
   }

   /**
    * Expects setEditedResource to have run first, because the edited definition is dereferenced to
    * detach this panel's property listener.
    */
   public void release() {
      entryPointTree.resetFilterLists();
      getContext().getResourceEvents().removeListener(this);
      NdDevRuleServiceDefinitionResource res = (NdDevRuleServiceDefinitionResource)getEditedResource();
      res.getRuleServiceDefinition().removePropertyChangeListener(this);
   }

   public NdDevResource getEditedResource() {
      return editedResource;
   }

   public void setEditedResource(NdDevResource resource) {
      // Null is ignored, so the previous resource, its listener and the tree stay as they were.
      if (resource == null) {
         return;
      }
      NdDevRuleServiceDefinitionResource res = (NdDevRuleServiceDefinitionResource)resource;
      // The listener is detached from the old definition so property changes on a definition that
      // is no longer shown do not reach this panel.
      if (editedResource != null) {
         ((NdDevRuleServiceDefinitionResource)editedResource).getRuleServiceDefinition()
               .removePropertyChangeListener(this);
      }
      res.getRuleServiceDefinition().addPropertyChangeListener(this);
      this.editedResource = res;
      this.cobolCompatible = res.isCobolCompatible();
      // Re-rooting rebuilds the rows through EntryPointTree.getChildResources, which is how the
      // changes from add, edit and remove become visible.
      entryPointTree.setRootResource(res);
      updateButtonStates();
   }

   protected void handleCommand(CommandToolBar toolbar) {
   }

   /**
    * A null argument adds a new entry point and a non-null one edits that entry point. The wizard
    * is opened against the repository root folder; on success its config is either wrapped in a
    * new resource and added to the definition, or set into the existing resource. Any exception is
    * shown through the query manager and null is returned.
    */
   public String editEntryPoint(NdDevRuleServiceEntryPointResource epDevRes) {
      try {
         String result = null;
         NdDevRuleServiceDefinitionResource res = (NdDevRuleServiceDefinitionResource)getEditedResource();
         NdDevRepositoryFolderResource root = getContext().getTreeModel().getRootFolder();
         NdDevEntryPointSelectionWizard wizard = new NdDevEntryPointSelectionWizard(getContext(), res,
               epDevRes, cobolCompatible);
         // When the wizard returns false, the definition and the tree are left unchanged.
         if (wizard.editEntryPoint(root, epDevRes)) {
            NdDeployRulesServiceEntryPointConfig epConfig = wizard.getEntryPointConfig();
            if (epDevRes == null) {
               epDevRes = new NdDevRuleServiceEntryPointResource(getContext().getResources(), epConfig);
               res.addResource(epDevRes);
               // The new resource goes into the entry point list that the tree reads through
               // getEntryPointResources, as well as being added as a child resource.
               res.addEntryPointResource(epDevRes);
               getContext().getResourceEvents().fireFlagEvent(this, epDevRes, false);
               setEditedResource(getEditedResource());
            }
            else {
               // The existing resource keeps its identity and only swaps its wrapped config;
               // syncNameContent is then called so that its name content matches the new config.
               epDevRes.setWrappedObject(epConfig);
               epDevRes.syncNameContent();
               getResourceEventChannel().fireFieldEvent(this, epDevRes, null, null, null);
               setEditedResource(getEditedResource());
            }
         }
         return result;
      }
      catch (Exception ex) {
         getContext().getQueryManager().showException(ex);
         return null;
      }
   }

   /**
    * Resource tree whose only rows are the entry point resources of the root definition; the root
    * can be neither collapsed nor selected.
    */
   private class EntryPointTree extends DevResourceTree {
      private NdDevResource currentResource;

      public EntryPointTree(NdAdvisorBuilderContext ctx) {
         super(ctx);
         setRootCollapsible(false);
         setRootSelectable(false);
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.quarilix.devtools.rules.DevResourceTree#setRootResource(com.quarilix.devtools.rules.NdDevResource)
       */
      @Override
      public void setRootResource(NdDevResource resource) {
         currentResource = resource;
         super.setRootResource(resource);
      }

      @Override
      protected boolean isFilterBypassed() {
         // Returning true bypasses the tree's filter lists, so every entry point is listed.
         return true;
      }

      @Override
      protected NdDevResource[] getChildResources(NdDevResource resource) {
         if (resource instanceof NdDevRuleServiceDefinitionResource) {
            return ((NdDevRuleServiceDefinitionResource)resource).getEntryPointResources();
         }
         // Any other resource, including an entry point, has no children, which keeps the tree one
         // level deep.
         return null;
      }

      @Override
      public void resetFilterLists() {
         super.resetFilterLists();
         currentResource = null;
      }

   }

   /**
    * Renders each entry point row as its id, followed by " : " and the invocation description when
    * there is one, with no icon. For example, id "score" with invocation "run" shows as "score :
    * run", and with a null invocation it shows as "score". Rows for other resources keep the
    * default rendering.
    */
   public class EntryPointLabelRenderer extends DefaultTreeCellRenderer {
      NdAdvisorBuilderContext builderContext;

      public EntryPointLabelRenderer(NdAdvisorBuilderContext builderContext) {
         this.builderContext = builderContext;
      }

      protected NdAdvisorBuilderContext getBuilderContext() {
         return builderContext;
      }

      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {

         JLabel comp = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
               row, hasFocus);

         // Every value passed in is expected to be a DevResourceNode2 produced by the resource
         // tree.
         NdDevResource res = ((DevResourceNode2)value).getResource();
         if (res instanceof NdDevRuleServiceEntryPointResource) {
            NdDevRuleServiceEntryPointResource epRes = (NdDevRuleServiceEntryPointResource)res;
            String name = epRes.getId();
            String invocationName = epRes.describeInvocation();
            if (invocationName != null) {
               name = name + " : " + invocationName; //$NON-NLS-1$
            }

            comp.setText(name);
            comp.setIcon(null);
         }
         return comp;
      }

   }

   /**
    * Edit and Remove need a selected row and a writable definition. Add needs a writable
    * definition and, in COBOL-compatible mode, an empty tree. For example, a writable
    * COBOL-compatible definition that already has one entry point gets Add disabled.
    */
   private void updateButtonStates() {
      TreePath SelectionPath = entryPointTree.getSelectionPath();

      NdDevRuleServiceDefinitionResource resource = (NdDevRuleServiceDefinitionResource)getEditedResource();
      // A null edited resource counts as writable.
      boolean readonly = ((resource != null) && resource.isReadOnly());

      boolean entryPathSelected = (SelectionPath != null);

      if (entryPathSelected) {
         removeButton.setEnabled(!readonly);
         editButton.setEnabled(!readonly);
      }
      else {
         removeButton.setEnabled(false);
         editButton.setEnabled(false);
      }

      if (cobolCompatible) {
         if (entryPointTree.getRowCount() > 0)
            addButton.setEnabled(false);
         else
            addButton.setEnabled(!readonly);
      }
      else {
         addButton.setEnabled(!readonly);
      }
   }

   public void valueChanged(TreeSelectionEvent e) {
      updateButtonStates();
   }

   /**
    * For event types 0 and 1, an entry point whose parent is the edited definition triggers a
    * refresh; type 1 also revalidates and repaints the tree. For type 2, a definition whose parent
    * is the edited resource becomes the new edited resource.
    */
   public void onNdDevResourceEvent(ResourceEvent re) {
      NdDevResource devRes = re.getResource();
      switch (re.getEventType()) {
      case 0:
         if (devRes instanceof NdDevRuleServiceEntryPointResource) {
            NdDevRuleServiceDefinitionResource parent = (NdDevRuleServiceDefinitionResource)devRes
                  .getParentResource();
            // The comparison is by identity, so only events about this exact definition object
            // refresh the panel.
            if (parent == getEditedResource()) {
               setEditedResource(parent);
            }
         }
         break;
      case 1:
         if (devRes instanceof NdDevRuleServiceEntryPointResource) {
            NdDevRuleServiceDefinitionResource parent = (NdDevRuleServiceDefinitionResource)devRes
                  .getParentResource();
            if (parent == getEditedResource()) {
               setEditedResource(parent);
               entryPointTree.revalidate();
               entryPointTree.repaint();
            }
         }
         break;
      case 2:
         if ((devRes instanceof NdDevRuleServiceDefinitionResource)
               && (devRes.getParentResource() == getEditedResource())) {
            setEditedResource(devRes);
         }
         break;
      default:
         break;
      }
   }

   public void propertyAboutToChange(NdConfigPropertyChangedEvent evt) {
   }

   public void propertyChanged(NdConfigPropertyChangedEvent evt) {
      // Only the COBOL flag matters to this panel, because it decides whether Add is allowed when
      // entry points already exist.
      if ("cobolCompatible".equals(evt.getPropName())) { //$NON-NLS-1$
         NdDevRuleServiceDefinitionResource res = (NdDevRuleServiceDefinitionResource)getEditedResource();
         cobolCompatible = res.isCobolCompatible();
         updateButtonStates();
      }
   }
}
