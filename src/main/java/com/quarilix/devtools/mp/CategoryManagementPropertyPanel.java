/*
 * Puts a tree of management-property sets on the left and a table of the chosen set's templates on
 * the right, with command buttons to the east. Choosing a set in the tree loads the table and
 * updates the category-membership commands through the organizer. Choosing a row in the table
 * updates the set-edit commands. Name filters, each added only when its condition holds, hide some
 * tree nodes. The tree stays empty until setRootFolder is called; applyChanges and
 * refreshSelection bring the commands and the display back in line with the current selections.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceSelectionListener;
import com.quarilix.devtools.rules.NdDevResourceSubNodeBuilder;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.ResourceEvent2;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdSmartFormsSupportUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class CategoryManagementPropertyPanel extends NdDevJPanel implements ManagementPropertyCommands, 
    NdDevResourceSelectionListener, ItemListener {
  /**
   * A single static Insets object serves every instance and getInsets returns it directly, so
   * changing it would change the margins of all these panels.
   */
  private static final Insets insets = new Insets(10, 5, 10, 5);
  
  /**
   * These names are looked up in the organizer's command map. The first group is always shown; the
   * second is added only when the constructor allows managing sets.
   */
  private final String[] categoryCommands = new String [] { "AddMPToCategory", "RemoveMPFromCategory", 
      "MoveMPUpInCategory", "MoveMPDownInCategory", "EditMPT" };
  private final String[] setCommands = new String [] { "Update", "CheckOut", "CancelCheckOut", "CheckIn"};
  
  private ManagementPropertyOrganizer editor;
  ManagementPropertyTable categoryTable;
  private DevResourceTree resourceTree;
  
  public CategoryManagementPropertyPanel(ManagementPropertyOrganizer inEditor, boolean inAllowManageSets) {
    super(inEditor.getBuilderContext());

    editor = inEditor;
    setLayout(new BorderLayout(10, 10));
    
    final Font defaultFont = inEditor.getBuilderContext().getFont().getDefaultFont();
    final NdMetaphorCommandMap map = inEditor.getCommandMap();
    final JPanel categoryButtonPanel = ManagementPropertyOrganizer.createButtonPanel(categoryCommands, map, defaultFont);
    final JPanel commandPanel = new JPanel(new BorderLayout(0, 0));
    commandPanel.add(categoryButtonPanel, BorderLayout.NORTH);
    if (inAllowManageSets) {
      commandPanel.add(ManagementPropertyOrganizer.createButtonPanel(setCommands, map, defaultFont),
          BorderLayout.SOUTH);
    }
    
    // The table uses compact columns and no sorting. Its empty text replaces the table's default
    // because here the table shows a single category.
    categoryTable = new ManagementPropertyTable(inEditor.getBuilderContext(), false, false);
    categoryTable.setEmptyText(NdStrings.getString("NoManagementPropertiesInThisCategory"));
    // Item events from the table reach itemStateChanged, which keeps the set-edit commands tied to
    // the selected row.
    categoryTable.addItemListener(this);

    resourceTree = new DevResourceTree(inEditor.getBuilderContext());
    resourceTree.setRootCollapsible(false);
    resourceTree.addResourceSelectionListener(this);
    // Tree children are the child sets of a node, so every node the tree expands must be an
    // NdDevOrganizedManagementPropertySet, or the cast throws ClassCastException.
    resourceTree.setSubNodeBuilder(new NdDevResourceSubNodeBuilder() {
      @Override
      public NdDevResource[] getResourceChildrenForSubNodes(NdDevResource inRes) {
        final NdDevOrganizedManagementPropertySet[] childSets =
            ((NdDevOrganizedManagementPropertySet) inRes).getChildSets();
        final NdDevResource[] result = new NdDevResource[childSets.length];
        // The child sets are copied into a new array of the declared return type, so the caller
        // does not get the set's own array.
        System.arraycopy(childSets, 0, result, 0, childSets.length);
        return result;
      }

      @Override
      public NdDevResource getResourceForParentNode(NdDevResource inRes) {
        return inRes.getParentResource();
      }
    });
    // Each hide filter removes nodes whose name equals the given text exactly, and is added only
    // when its condition holds.
    if (!NdAdvisorBuilderEnv.isComAvailable()) {
      resourceTree.addHideFilter(new NdDevResourceFilter() {
        @Override
        public boolean isResourceAllowed(NdDevResource inRes) {
          return !inRes.getName().equals("COM BOM");
        }
      });
    }
    
    // The COBOL node is hidden when COBOL is unavailable, and also whenever .NET support is on,
    // even if COBOL is available.
    if (!NdAdvisorBuilderEnv.isCobolAvailable() || NdDotNETLib.isDotNETSupportEnabled()) {
      resourceTree.addHideFilter(new NdDevResourceFilter() {
        @Override
        public boolean isResourceAllowed(NdDevResource inRes) {
          return !inRes.getName().equals("COBOL BOM");
        }
      });
    }
    
    if (!NdSystemProperties.isDecisionGraphsEnabled()) {
      resourceTree.addHideFilter(new NdDevResourceFilter() {
        @Override
        public boolean isResourceAllowed(NdDevResource inRes) {
          return !inRes.getName().equals("Decision Graph");
        }
      });      
    }

    if (!NdSmartFormsSupportUtil.isSmartFormSupportAvailable()) {
      // This filter matches by substring, not exact name: any resource whose name contains the
      // branded product name read from the branding properties is rejected.
      final String smartFormName = inEditor.getBuilderContext().getBrandingProperties().getProperty("oembranding.SmartFormProductName");
      resourceTree.addRequireFilter(new NdDevResourceFilter() {
          @Override
          public boolean isResourceAllowed(NdDevResource inRes) {
              return inRes.getName().indexOf(smartFormName) == -1;
          }
      });      
    }
    
    final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
        new JScrollPane(resourceTree), new JScrollPane(categoryTable));
    // The tree gets 200 pixels on the left and the table takes the remaining width.
    split.setDividerLocation(200);
    add(split, BorderLayout.CENTER);
    add(commandPanel, BorderLayout.EAST);

    inEditor.clearCommandSelection();
  }
  
  @Override
  public Insets getInsets() {
    return insets;
  }
  
  /**
   * The panel never sets a root itself, so callers must call this after construction for the tree
   * to show anything.
   */
  void setRootFolder(NdDevProjectFolderResource inRoot) {
    resourceTree.setRootResource(inRoot);
  }
  
  @Override
  public void resourceSelected(ResourceEvent2 inEvent) {
    // Events without a resource are ignored, so the table and the command state stay as they were.
    if (inEvent.getResource() != null) {
      final NdDevResource res = inEvent.getResource();
      editor.updateCommands(res, CATEGORY_MEMBERSHIP_COMMANDS);
      categoryTable.setEditedResource(res);
    }
  }
  
  @Override
  public void itemStateChanged(ItemEvent inEvent) {
    if (inEvent.getID() == ItemEvent.ITEM_STATE_CHANGED) {
      switch (inEvent.getStateChange()) {
      case ItemEvent.SELECTED :
        final NdDevResource res = (NdDevResource) inEvent.getItem();
        // On selection, only template rows update the commands; other items leave them unchanged.
        // Any deselection passes null as the target.
        if (res instanceof NdDevOrganizedMPTemplateResource) {
          editor.updateCommands(res, SET_EDIT_COMMANDS);
        }
        break;
      case ItemEvent.DESELECTED :
        editor.updateCommands(null, SET_EDIT_COMMANDS);
        break;
      }
    }
  }
  
  /**
   * Recomputes both command groups from the current selections, table first and then tree, and
   * then refreshes the whole command map so the buttons match.
   */
  public void applyChanges() {
    final NdDevResource res2 = categoryTable.getSelectedResource();
    editor.updateCommands(res2, SET_EDIT_COMMANDS);
    final NdDevResource res = resourceTree.getSelectedResource();
    editor.updateCommands(res, CATEGORY_MEMBERSHIP_COMMANDS);
    editor.getCommandMap().updateAll();
  }
  
  public void refreshSelection(final NdDevResource inRes) {
    // Setting the edited resource to itself reloads the rows from the set, picking up added,
    // removed or reordered templates.
    categoryTable.setEditedResource(categoryTable.getEditedResource2());
    if (isVisible()) {
      // The selection is queued with invokeLater so it runs after events already waiting on the
      // Swing event thread. When the panel is hidden, neither the reselection nor the repaint
      // happens.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() { 
          categoryTable.selectResource(inRes);
          categoryTable.resizeAndRepaint();
        }
      });
      resourceTree.revalidate();
      resourceTree.repaint();
    }
  }
  
  public NdDevOrganizedManagementPropertySet getManagementPropertySet() {
    // Returns the set the table shows, or null if there is none. The cast fails if the edited
    // resource is not a set.
    NdDevResource res = categoryTable.getEditedResource2();
    if (res != null) {
      return (NdDevOrganizedManagementPropertySet) res;
    }
    return null;
  }
  
  public void setManagementPropertySet(NdDevOrganizedManagementPropertySet inSet) {
    // Works through the tree's selection, while getManagementPropertySet reads the table, so the
    // two agree only once the tree selection has reached the table through resourceSelected.
    resourceTree.selectResource((NdDevResource) inSet);
  }
}
